/*
 * Inflates the list screen and finds, by id, the refresh layout, the paging list, the progress
 * bar, the load-more footer and the empty-result text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.ypylibs.view.YPYRecyclerView;

/** View binding of layout/fragment_recycler.xml. */
public final class FragmentRecyclerBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final YPYRecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final ViewBinding layoutLoadMore;
    public final TextView tvNoResult;

    private FragmentRecyclerBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        View loadMore = rootView.findViewById(R.id.layout_load_more);
        // The footer view is wrapped in a lambda so it can be used as a ViewBinding, with getRoot
        // returning the footer.
        layoutLoadMore = () -> loadMore;
        tvNoResult = rootView.findViewById(R.id.tv_no_result);
    }

    public static FragmentRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent for its layout params and added by hand only when asked, so
        // it is never added twice.
        View root = inflater.inflate(R.layout.fragment_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a RelativeLayout for this cast to succeed.
        return new FragmentRecyclerBinding((RelativeLayout) root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
