package app.core;

/**
 * Declares no members of its own; it only extends Component.
 */
public interface PersonalInfoRouter extends Component {
}
