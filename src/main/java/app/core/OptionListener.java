/*
 * Callbacks for choosing an option, clearing the choice, or choosing a text value.
 */
package app.core;

interface OptionListener {
	public abstract void onOptionChosen(Option2 option);
	public abstract void onClearSelection();
	public abstract void onTextChosen(String value);
}
