/*
 * Contract for binding a Titled item at a given list position.
 */
package app.core;

public interface ItemBinder<T extends Titled> {

    void bindItem(T item, int position);
}
