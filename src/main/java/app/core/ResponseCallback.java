/*
 * Receives either an error message or a loaded list of form template summaries.
 */
package app.core;

import java.util.List;

public interface ResponseCallback {
	void onError(String message);

	void onSuccess(List<FormTemplateSummary> templates);
}
