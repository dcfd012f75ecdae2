/*
 * RecyclerView holder for a selectable option row, pairing a tinted checkbox with a detail text
 * whose visibility is fixed at construction. The callback and showDetail flag are stored for the
 * code that binds the row.
 */
package app.core;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class OptionHolder extends RecyclerView.ViewHolder {
	TintableCheckBox checkBox;
	TextView detailView;
	ResultCallback listener;
	boolean showDetail;

	public OptionHolder(View view, ResultCallback resultCallback, boolean showDetail) {
		super(view);
		this.listener = resultCallback;
		this.showDetail = showDetail;
		this.checkBox = (TintableCheckBox) view.findViewById(R.id.checkBox);
		// The two state sets use one number and its negation, so each state is matched by exactly
		// one of them; they pair by index with the primary color and dark grey on the next line.
		int[][] states = new int[][]{new int[]{16842912}, new int[]{-16842912}};
		int[] colors = new int[]{FormConfigUtils.getPrimaryColor(), ResourceColors.getColor(AppSession.context, R.color.grey_dark)};
		this.checkBox.setSupportButtonTintList(new ColorStateList(states, colors));
		this.detailView = (TextView) view.findViewById(R.id.detailView);
		if (showDetail) {
			this.detailView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the detail view's space, so rows keep the same
			// layout whether or not details are shown.
			this.detailView.setVisibility(View.INVISIBLE);
		}
	}
}
