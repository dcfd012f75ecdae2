/*
 * Click listener holding one NoticeFragment; each click calls the static NoticeFragment.showDialog
 * with it.
 */
package app.core;

import android.view.View;

public final class PrimaryClickListener implements View.OnClickListener {
    private NoticeFragment presenter;

    public PrimaryClickListener(NoticeFragment noticeFragment) {
        this.presenter = noticeFragment;
    }

    @Override
    public final void onClick(View view) {
        NoticeFragment.showDialog(this.presenter);
    }
}
