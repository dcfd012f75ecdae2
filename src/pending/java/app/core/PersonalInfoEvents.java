package app.core;

/**
 * Declares no members of its own; it only extends Component.Listener.
 */
public interface PersonalInfoEvents extends Component.Listener {
}
