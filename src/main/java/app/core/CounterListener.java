/*
 * Receives a count to show; QuestionActivity2 hides its counter at zero.
 */
package app.core;

interface CounterListener {
	void updateCounter(int count);
}
