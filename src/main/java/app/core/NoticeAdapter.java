/*
 * Feeds a list of ParsedNotice items into a RecyclerView, one row each, and binds each to a
 * NoticeViewHolder that shows the notice name and keeps the notice for its click handler.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

final class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<ParsedNotice> notices = new ArrayList<>();

	public NoticeAdapter(List<ParsedNotice> notices) {
		// The caller's list is held, not copied, so later changes to it show after a notify call.
		this.notices = notices;
	}

	@Override
	public int getItemCount() {
		return notices.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

		int position = pos;
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		ParsedNotice parsedNotice = notices.get(position);
		// A null entry leaves the recycled holder with the notice and name it showed before.
		if (parsedNotice != null) {
			((NoticeViewHolder) holder).notice = parsedNotice;
			((NoticeViewHolder) holder).nameView.setText(parsedNotice.name);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View holder = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_notice, viewGroup, false);

		return new NoticeViewHolder(holder);
	}
}
