package app.core;

/**
 * Declares no members of its own; it only extends Component.Listener.
 */
public interface PersonalInfoDelegate extends Component.Listener {
}
