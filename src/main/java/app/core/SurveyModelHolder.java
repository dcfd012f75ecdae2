/*
 * Holds one PassportFormHost reference in a mutable package-visible field.
 */
package app.core;

final class SurveyModelHolder {
	PassportFormHost model;
	
	public SurveyModelHolder(PassportFormHost model) {
		this.model = model;
	}
}
