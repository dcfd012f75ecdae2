/*
 * Holds one template row: the name text, a tinted check icon and the bound FormTemplateSummary. A
 * tap on a bound row shows its check at once and passes the summary to the callback from
 * FormTemplateAdapter.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class FormTemplateViewHolder extends RecyclerView.ViewHolder {

    final TextView nameText;
    final ImageView checkIcon;
    FormTemplateSummary formTemplateSummary;

    public FormTemplateViewHolder(View itemView, final ResultCallback2 clickListener) {
        super(itemView);
        final FormTemplateViewHolder viewHolder = this;
        nameText = itemView.findViewById(R.id.textViewName);
        checkIcon = itemView.findViewById(R.id.imageViewCheckIcon);
        checkIcon.setImageDrawable(CommonUtils.getTintedDefaultDrawable());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind are ignored. Checks on other rows are not cleared
                // here; they change only when those rows are bound again.
                if (viewHolder.formTemplateSummary != null) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    clickListener.onResult(viewHolder.formTemplateSummary);
                }
            }
        });
    }
}
