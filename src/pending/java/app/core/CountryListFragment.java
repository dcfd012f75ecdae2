/*
 * Screen that, once its layout is set, either stops early while the session shows tips or fills a
 * divided recycler list with the session's pending actions through a NoticeAdapter. The
 * BookingSession singleton is created on demand before any of its fields are read.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class CountryListFragment extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.countries_layout);

        // Ensure session is created
        if (BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        // When showTips is set, the list, title and adapter are all left unset.
        if (BookingSession.instance.showTips)
            return;

        // Reference recycler view
        RecyclerView container = (RecyclerView) getContainer().findViewById(R.id.list_container);
        container.setLayoutManager(new LinearLayoutManager(this));
        container.setHasFixedSize(true);

        // Recycler item separator
        Drawable v = getResources().getDrawable(R.drawable.recycler_view_divider);
        container.addItemDecoration(new ListDividerDecoration(v));

        super.hideContentLayout();

        // Set the titles
        setTitles(getString(R.string.select_country), null);

        if (BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);

        // An empty list is stored into the session, so the adapter always receives a non-null
        // list.
        if (BookingSession.instance.pendingActions == null)
            BookingSession.instance.pendingActions = new ArrayList<>();

        NoticeAdapter adapter = new NoticeAdapter(BookingSession.instance.pendingActions);
        container.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        CountryListFragment self = this;

        // Resumes through the base class with an action that does nothing.
        super.resumeScreen(new ActionListener3() {
            @Override
            public void onAction() {
            }
        });
    }
}
