/*
 * A dialog that lists items in a RecyclerView through QuestionAdapter. When search is enabled, a
 * toolbar SearchView filters the Option entries by value or text as the user types. The caller
 * fills the package-level fields before the view is created, because onCreateView reads them only
 * once. Taps are ignored until 500 ms after each resume. After that, a tapped option is passed to
 * selectionListener and the dialog closes.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SearchDialogFragment extends DialogFragment implements SearchView.OnQueryTextListener {
    /**
     * This list is the unfiltered source. Every search filters from it, while the adapter is
     * handed filtered copies.
     */
    List<Object> items = new ArrayList<>();
    Option formItem;
    boolean showDetails=false;
    boolean showExtras=false;
    boolean searchEnabled=false;
    String title;
    private View emptyView;
    /**
     * A value of -1 means no query hint is set.
     */
    int queryHintRes=-1;
    private SearchView searchView;
    /**
     * This is called directly once clicks are enabled, so it must be non-null by then.
     */
    OptionSelectListener selectionListener;
    private RecyclerView recyclerView;
    /**
     * Stays false until the delayed task in onResume runs, so taps made while the dialog is still
     * opening are dropped.
     */
    private boolean clickEnabled = false;
    private QuestionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LocaleUtils.applyLanguage();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_search, container, false);

        // getDialog() is used without a null check, so this assumes the fragment is being shown as
        // a dialog.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.SearchDialogAnimation; //style id
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        AppToolbar toolbar = v.findViewById(R.id.toolbar);
        emptyView = v.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        ImageView closeBtn = v.findViewById(R.id.btn_close);
        final SearchDialogFragment this_ = this;
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                this_.dismiss();
            }
        });

        toolbar.setBackgroundColor(FormConfigUtil.getPrimaryColor());
        // Without search, searchView stays null; onQueryTextChange and onDestroy check
        // searchEnabled before touching it.
        if(searchEnabled) {
            toolbar.inflateMenu(R.menu.menu_search);
            MenuItem item = toolbar.getMenu().findItem(R.id.menuSearchItem);
            // Find the search view inside the menu item's action view
            searchView = (SearchView) item.getActionView().findViewById(R.id.action_search);

            final AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
            // Below API 23 the color is read through Resources.getColor, which takes no theme.
            int searchTextColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(getContext(), R.color.inputTextColor) : getContext().getResources().getColor(R.color.inputTextColor);
            searchTextView.setTextColor(searchTextColor);
            int searchTextHintColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(getContext(), R.color.inputTextHintColor) : getContext().getResources().getColor(R.color.inputTextHintColor);
            searchTextView.setHintTextColor(searchTextHintColor);

            try {
                // Sets TextView's private cursor drawable field by reflection. If the field is
                // missing or blocked, the exception is swallowed and the default cursor stays.
                @SuppressLint("SoonBlockedPrivateApi") Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.textcursor);
            } catch (Exception e) {
                e.getMessage();
            }

            ImageView search_close_btn = searchView.findViewById(R.id.search_close_btn);
            search_close_btn.setImageResource(R.drawable.action_delete);

            if(queryHintRes!=-1) {
                searchView.setQueryHint(getString(queryHintRes));
            }
            searchView.setOnQueryTextListener(this);
        }

        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration2(getContext().getResources().getDrawable(R.drawable.divider)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);


        TextView tvTitle = v.findViewById(R.id.tvTitle);
        String _title = this.title;
        if(_title!=null) {
            tvTitle.setText(_title);
        }

        // When items is null, no adapter is created and adapter stays null.
        List<Object> _items = this.items;
        if(_items!=null) {
            adapter = new QuestionAdapter(getContext(), _items, formItem, showDetails, showExtras, new OptionSelectListener() {
                @Override
                public void onOptionSelected(Option option) {
                    if (clickEnabled) {
                        selectionListener.onOptionSelected(option);
                        this_.dismiss();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }

        return v;
    }


    @Override
    public boolean onQueryTextChange(String query) {

        if (searchEnabled) {
            if (query == null) {
                query = "";
            }

            // Here is where we are going to implement the filter logic
            query = query.toLowerCase().trim();
            List<Object> filteredDataList = new ArrayList<>();

            if (query.isEmpty()) {
                for (Object obj : items) {
                    filteredDataList.add(obj);
                }
            } else {
                for (Object obj : items) {
                    if (obj instanceof Option) {
                        if (((Option) obj).value != null && ((Option) obj).value.toLowerCase().contains(query)) {
                            filteredDataList.add(obj);
                        } else if (((Option) obj).text != null && ((Option) obj).text.toLowerCase().contains(query)) {
                            filteredDataList.add(obj);
                        }
                    }
                }
            }

            // Check to see if there is any item in the list returned from the filter search operation
            // If there is no item in the list then we do not want the recycler view to show
            // If there is at least one item in the list, the recycler view will be displayed
            if (filteredDataList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // The adapter gets its own copy rather than the list built during filtering.
                List<Object> newList = new ArrayList<>();
                newList.addAll(filteredDataList);

                adapter.items = newList;
                adapter.notifyDataSetChanged();
            }
        }
        // Returning false leaves SearchView to perform its default handling of the change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        final SearchDialogFragment this_ = this;
        // The Handler is bound to the calling thread's looper, which is the main thread in
        // onResume. Each resume posts the task again, enabling clicks on both the fragment and the
        // adapter.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                this_.clickEnabled = true;
                adapter.enabled = true;
                adapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This is guarded because searchView is only assigned when search is enabled. It clears
        // focus and hides the soft keyboard as the dialog goes away.
        if (searchEnabled) {
            // Once the dialog is destroyed, we may want to clear the search view and not having the
            // keyboard popping out
            searchView.clearFocus();
            CommonUtils.hideKeyboard(getActivity());
        }
    }
}
