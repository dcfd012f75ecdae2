package app.core;

/**
 * Has no fields or behaviour, so any two instances are interchangeable.
 */
public final class ItemPresenter {
    @InjectConstructor
    public ItemPresenter() {
    }
}
