/*
 * Row holder for a notice: shows its name and, on tap, opens NoTrackingActivityC with the bound
 * notice and proceeding disabled.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class NoticeViewHolder extends RecyclerView.ViewHolder {

	TextView nameView;
	ParsedNotice notice;

	public NoticeViewHolder(View itemView) {
		super(itemView);
		nameView = itemView.findViewById(R.id.passenger_name);
		final NoticeViewHolder holder = this;

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), NoTrackingActivityC.class);
				intent.putExtra("isProceedDisabled", true);
				// holder.notice is read at click time, so the notice bound most recently is sent.
				intent.putExtra("parsedNotices", holder.notice);
				v.getContext().startActivity(intent);
			}
		});
	}
}
