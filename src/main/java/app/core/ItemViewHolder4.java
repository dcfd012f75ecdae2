/*
 * RecyclerView holder that only wraps the item view. PersonalInfoListAdapter creates it and binds
 * data directly through itemView.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder4 extends RecyclerView.ViewHolder {

    public ItemViewHolder4(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "");
    }
}
