/*
 * Holds the label TextView of a RecyclerView header row, looked up once when the holder is
 * created.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class HeaderHolder extends RecyclerView.ViewHolder {
	final TextView label;

	public HeaderHolder(View view) {
		super(view);
		this.label = view.findViewById(R.id.label);
	}
}
