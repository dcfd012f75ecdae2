/*
 * Shows the session's notices in a toolbar screen backed by a RecyclerView. onCreate sets the
 * layout and makes sure the shared AppSession exists. Only while the session's sessionReady flag
 * is false, it builds the list with a dashed divider and a NoticeAdapter over
 * AppSession.instance.notices. onResume hands handleResume a listener whose onDismiss does
 * nothing.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ItemListActivity extends BaseToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.mpc_base_toolbar_list_recycler);
        if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
        // When sessionReady is true, nothing below runs, so the recycler gets no layout manager,
        // divider or adapter.
        if (!AppSession.instance.sessionReady) {
            RecyclerView list = this.getContainer().findViewById(R.id.mpc_toolbar_list_recycler);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setHasFixedSize(true);
            Drawable divider = getResources().getDrawable(R.drawable.mpc_dash_divider);
            DividerItemDecoration2 dividerItemDecoration = new DividerItemDecoration2(divider);
            list.addItemDecoration(dividerItemDecoration);
            super.hideLoadingBar();
            updateTitles(getString(R.string.mpc_notice_title), null);
            if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
            // A null notice list is replaced by an empty one stored back on the session, so the
            // adapter always receives a list.
            if (AppSession.instance.notices == null)
                AppSession.instance.notices = new ArrayList<>();
            ArrayList<ParsedNotice> notices = AppSession.instance.notices;
            NoticeAdapter adapter = new NoticeAdapter(notices);
            list.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.handleResume(new DismissListener2() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
