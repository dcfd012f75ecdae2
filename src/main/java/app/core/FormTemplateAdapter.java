/*
 * Binds each FormTemplateSummary to a row built by FormTemplateViewHolder, handing clickListener
 * to each holder as it is created. Binding sets the name, and shows the check icon only on the row
 * whose template id matches AppSession's selectedFormDict.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists form templates and marks the one held in AppSession as selected.
 */
final class FormTemplateAdapter extends RecyclerView.Adapter {

    private final List<FormTemplateSummary> templates;
    /**
     * Read only in onCreateViewHolder, so it must be set before rows are created; holders made
     * earlier keep the old value.
     */
    ResultCallback2 clickListener;

    public FormTemplateAdapter(List<FormTemplateSummary> templates) {
        this.templates = templates;
    }

    @Override
    public final int getItemCount() {
        return templates.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(2131493136, parent, false);
        return new FormTemplateViewHolder(view, clickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FormTemplateViewHolder viewHolder = (FormTemplateViewHolder) holder;

        FormTemplateSummary template = templates.get(position);
        // A null entry leaves the holder as it was last bound.
        if (template != null) {
            viewHolder.formTemplateSummary = template;
            viewHolder.nameText.setText(template.name);
            // Creates the session on first use from AppSession.context, so binding works
            // before anything else has built it.
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            FormTemplateSummary selectedTemplate = AppSession.instance.selectedFormDict;
            // Compares idFormTemplate values through CommonUtils.equalsLong rather than comparing
            // the objects themselves.
            if (selectedTemplate != null && CommonUtils.equalsLong(selectedTemplate.idFormTemplate, template.idFormTemplate)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows are laid out the same
                // whether or not they are selected.
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
