/*
 * Generic RecyclerView view holder base that only passes the item view to its superclass.
 */
package app.core;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderBase<T> extends RecyclerView.ViewHolder {
    protected ViewHolderBase(View itemView) {
        super(itemView);
    }
}
