/*
 * A RecyclerView adapter that shows a fixed list of prebuilt Views, each placed inside a
 * layout_item_wrapper container. Every position is its own view type, so onCreateViewHolder finds
 * the matching View by type and no holder is reused for another row. Binding the last position
 * calls the listener's onDismiss.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<View> views = new ArrayList<>();

  private FragmentActivity activity;

  private DismissListener2 loadMoreListener;

  public ViewListAdapter(List<View> views, FragmentActivity activityRef, DismissListener2 listener) {
    this.views = views;
    this.activity = activityRef;
    this.loadMoreListener = listener;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity).inflate(R.layout.layout_item_wrapper, parent, false);
    // viewType equals position through getItemViewType, so this takes the View for that row. A
    // View can have only one parent, which is why each position needs its own holder.
    View child = views.get(viewType);
    return new ItemViewHolder(view, child);
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Fires whenever the last item is bound, such as position 4 of 5 views, and again each time it
    // is rebound after scrolling. A null listener is skipped.
    if (position == views.size() - 1) {
      if (loadMoreListener != null) {
        loadMoreListener.onDismiss();
      }
    }
  }

  @Override public final int getItemCount() {
    return views.size();
  }

  @Override public final int getItemViewType(int position) {
    return position;
  }

  final class ItemViewHolder extends RecyclerView.ViewHolder {
    ItemViewHolder(View v, View row) {
      super(v);
      // Clears anything the wrapper already holds before adding the row. addView throws
      // IllegalStateException if the row still has another parent.
      LinearLayout containerView = v.findViewById(R.id.container);
      containerView.removeAllViews();
      containerView.addView(row);
    }
  }
}
