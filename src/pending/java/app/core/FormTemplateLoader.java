/*
 * The callback field does the work. Its response overload either reports an error message or
 * upserts a Form2 under formTemplateSummary.idFormTemplate, and each failure ends in
 * listener.onError. The constructor does not set formTemplateSummary, so it must be assigned
 * before a successful response arrives, because the lookup reads it.
 */
package app.core;

import android.app.Activity;

import de.greenrobot.dao.AbstractDao;

import app.core.coK;
import app.core.cor;
import app.core.cou;

/**
 * Handles a received {@link FormTemplate}: stores it through the form DAO
 * and reports the result to the {@link TripListener}.
 */
final class FormTemplateLoader {
    Activity activity;
    TripListener listener;

    FormTemplateSummary formTemplateSummary;

    public FormTemplateLoader(Activity activity, TripListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    final cou<FormTemplate> callback = new cou<FormTemplate>() {
        // A null body is reported through the failure path.
        @Override public void b(cor<FormTemplate> request, coK<FormTemplate> response) {
            FormTemplate formTemplate = response.jDL;
            if (formTemplate != null) {
                // Either a false success flag or any non-empty errorMessage counts as failure. The
                // fixed not-authorised text is replaced by the localised trip_unauthorised string.
                // When success is false and there is no message, onError receives null.
                if ((!formTemplate.success || (formTemplate.errorMessage != null && !formTemplate.errorMessage.isEmpty()))) {
                    String errorMessage = !"Not authorised to call this API".equalsIgnoreCase(formTemplate.errorMessage) ? formTemplate.errorMessage : activity.getString(R.string.trip_unauthorised);
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    listener.onError(errorMessage);
                } else {
                    // save FormTemplate to local store
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    if (AppSession.settings == null) {
                        // The DAO session is created on first use and kept in AppSession.settings
                        // for later calls.
                        AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
                    }
                    AbstractDao<Form2, String> dao = AppSession.settings.formDao;
                    // The lookup key is the summary's template id. An existing Form2 is updated in
                    // place; otherwise a new one is inserted. Both branches copy the same five
                    // fields from the received template, including its own idFormTemplate.
                    Form2 form = dao.load(formTemplateSummary.idFormTemplate);
                    if (form != null) {
                        form.formTemplate = formTemplate;
                        form.template = formTemplate.template;
                        form.idFormTemplate = formTemplate.idFormTemplate;
                        form.cid = formTemplate.cid;
                        form.ver = formTemplate.ver;
                        dao.update(form);
                    } else {
                        form = new Form2();
                        form.formTemplate = formTemplate;
                        form.template = formTemplate.template;
                        form.idFormTemplate = formTemplate.idFormTemplate;
                        form.cid = formTemplate.cid;
                        form.ver = formTemplate.ver;
                        dao.insert(form);
                    }

                    listener.onComplete();
                }
            } else {
                b(request, new IllegalStateException("Empty response body"));
            }
        }

        @Override public void b(cor<FormTemplate> request, Throwable t) {
            // The Throwable overload handles transport errors and the null-template case alike.
            // TravelUtils picks a string resource for the error, and that resource is resolved
            // here.
            String errorMessage = activity.getString(TravelUtils.getNetworkErrorMessage(activity, false, t));
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            listener.onError(errorMessage);
        }
    };
}
