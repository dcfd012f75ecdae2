/*
 * Saves a form template fetched from the API into the local form table and reports the outcome
 * through a TemplateListener. The callback is created in the constructor but runs only once a
 * caller passes it to a request. formTemplateSummary must be set before a response arrives,
 * because its id selects the row to update. Success creates or updates that row and calls onSaved;
 * failures dismiss the progress indicator and pass error text to showError.
 */
package app.core;

import android.app.Activity;

import de.greenrobot.dao.AbstractDao;

final class TemplateSaver
{
    Activity activity;
    final ApiCallback<TemplateInfo> callback;
    
    FormTemplateSummary formTemplateSummary;
    TemplateListener listener;
    
    public TemplateSaver(final Activity activity, final TemplateListener listener) {
        this.callback = new ApiCallback<TemplateInfo>() {
            @Override
            public final void onResponse(final ApiRequest<TemplateInfo> apiRequest, final ApiResponse<TemplateInfo> apiResponse) {
                final TemplateInfo templateInfo = apiResponse.body;
                if (templateInfo != null) {
                    // Success needs both the flag and an empty error message; a null body is
                    // reported through onFailure.
                    if (templateInfo.success && !CommonUtils.isNotEmpty(templateInfo.errorMessage)) {
                        if (BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        if (BookingSession.dbHelper == null) {
                            BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
                        }
                        // Store the downloaded template, updating an existing entry if present
                        final AbstractDao dao = BookingSession.dbHelper.formDao;
                        // The existing row is looked up by the summary's id, while the fields
                        // written come from the response, including the response's own
                        // idFormTemplate.
                        final Form form = (Form)dao.load(TemplateSaver.this.formTemplateSummary.idFormTemplate);
                        if (form != null) {
                            form.formTemplate = templateInfo;
                            form.template = templateInfo.template;
                            form.idFormTemplate = templateInfo.idFormTemplate;
                            form.cid = templateInfo.cid;
                            form.ver = templateInfo.ver;
                            dao.update((Object)form);
                        }
                        else {
                            final Form form2 = new Form();
                            form2.formTemplate = templateInfo;
                            form2.template = templateInfo.template;
                            form2.idFormTemplate = templateInfo.idFormTemplate;
                            form2.cid = templateInfo.cid;
                            form2.ver = templateInfo.ver;
                            dao.insert((Object)form2);
                        }
                        // The progress indicator is not dismissed on this path, unlike both error
                        // paths.
                        TemplateSaver.this.listener.onSaved();
                        return;
                    }
                    if (!CommonUtils.isNotEmpty(templateInfo.errorMessage)) {
                        onFailure(apiRequest, new IllegalStateException("Request failed without an error message"));
                        return;
                    }
                    String s;
                    // This one server message, matched ignoring case, is replaced by a localized
                    // string; any other message is shown as received.
                    if (templateInfo.errorMessage.equalsIgnoreCase("Not authorised to call this API")) {
                        s = TemplateSaver.this.activity.getString(2131887043);
                    }
                    else {
                        s = templateInfo.errorMessage;
                    }
                    CommonUtils.dismissProgress();
                    TemplateSaver.this.listener.showError(s);
                }
                else {
                    onFailure(apiRequest, new IllegalStateException("Empty response body"));
                }
            }
            
            @Override
            public final void onFailure(final ApiRequest<TemplateInfo> apiRequest, final Throwable t) {
                // Transport failures are turned into a localized message chosen from the
                // throwable.
                final String string = TemplateSaver.this.activity.getString(CommonUtils.getErrorMessageResId(TemplateSaver.this.activity, false, t));
                CommonUtils.dismissProgress();
                TemplateSaver.this.listener.showError(string);
            }
        };
        this.activity = activity;
        this.listener = listener;
    }

}
