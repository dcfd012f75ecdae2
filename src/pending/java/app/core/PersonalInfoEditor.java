package app.core;

/**
 * Declares no members of its own; it only extends Component.Listener.
 */
public interface PersonalInfoEditor extends Component.Listener {
}
