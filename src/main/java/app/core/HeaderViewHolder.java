/*
 * Holds the single TextView of a header row, which QuestionAdapter fills with a String item for
 * view type 0.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView textView;

    public HeaderViewHolder(final View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.headerText);
    }
}
