/*
 * Lets option rows change the screen's selection, countdown and list.
 */
package app.core;

interface QuestionCallback {
	void scheduleAutoAdvance();

	void setResponse(String response);

	void clearResponse();

	String getResponse();

	void refreshOptions();

	void markSelected();
}
