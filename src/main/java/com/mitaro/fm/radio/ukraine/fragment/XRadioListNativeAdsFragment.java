/*
 * An abstract base fragment loads a list of items off the UI thread, shows it in a recycler view,
 * and can page more items in as the user scrolls. setUpUI reads the shared configuration, lets the
 * subclass run setupConfig, and then starts the first load. startLoading hands loadData to a
 * background executor, which takes cached items or calls requestData, then posts handleLoadResult
 * back to the UI thread. Paging runs onLoadNextPage, then fetchNextPage through requestPage on the
 * executor, then applyLoadedPage, which appends to the shown list in place. Both posted load
 * callbacks check viewDestroyed, and a list that is the data manager's own list for the type is
 * never cleared here.
 */
package com.mitaro.fm.radio.ukraine.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.XMultiRadioMainActivity;
import com.mitaro.fm.radio.ukraine.model.ConfigureModel;
import com.mitaro.fm.radio.ukraine.model.UIConfigModel;
import com.mitaro.fm.radio.ukraine.ypylibs.fragment.YPYFragment;
import com.mitaro.fm.radio.ukraine.ypylibs.view.YPYRecyclerView;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.FragmentRecyclerBinding;
import unnamed.ListFragmentCallback;
import unnamed.LogUtils;
import unnamed.NetworkUtils;
import unnamed.ResultModel;
import unnamed.ThreadManager;

/**
 * Subclasses supply the data through requestData and, for paging, requestPage, and they build the
 * adapter. The flags below come from the arguments and are written back in onSaveInstanceState, so
 * a recreated fragment keeps the same behaviour.
 */
abstract public class XRadioListNativeAdsFragment<T> extends YPYFragment<FragmentRecyclerBinding> implements ListFragmentCallback, YPYRecyclerView.OnDBListViewListener {
    protected XMultiRadioMainActivity activity;

    /**
     * Keys this list in the data manager's cache; reading or writing the cache needs a value above
     * zero.
     */
    int type = -1;
    BaseListAdapter<T> adapter;
    private boolean allowMore;
    private boolean readCache;
    private boolean isTab;
    private boolean allowRefresh = true;
    private boolean allowShowNoData;
    int itemWidth;
    /**
     * The list the adapter shows; paging appends to it in place, and it can be the same object as
     * the cache's list for type.
     */
    private ArrayList<T> items;
    /**
     * Page size passed to requestPage; a page shorter than this ends paging.
     */
    int numberItemPage = 40;
    /**
     * Upper bound for the recycler's page counter.
     */
    private int maxPage = 50;
    UIConfigModel uiConfigModel;
    private boolean viewDestroyed;
    private boolean offlineData;
    ConfigureModel configureModel;
    public String urlEndPoint;
    String apiKey;
    private boolean cacheWhenNoData;

    /**
     * Called from setUpUI after urlEndPoint and apiKey are set and before the first load, so
     * subclasses can adjust the flags and fields here.
     */
    public abstract void setupConfig();

    /**
     * Runs on the executor thread; a null or unsuccessful result counts as a failed load.
     */
    public abstract ResultModel<T> requestData();

    /**
     * This default returns null, which fetchNextPage turns into an empty page, so paging stops
     * unless a subclass overrides it.
     */
    public ResultModel<T> requestPage(int offset, int limit) {
        return null;
    }

    public abstract BaseListAdapter<T> createAdapter(ArrayList<T> items);

    @Override
    public void setUpUI() {
        activity = (XMultiRadioMainActivity) getActivity();
        viewDestroyed = false;
        ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setEnabled(allowRefresh);
        uiConfigModel = activity.dataManager.getUIConfigModel();
        configureModel = activity.dataManager.getConfigureModel();
        // Without a configure model both the endpoint and the API key stay null.
        urlEndPoint = configureModel != null?configureModel.getUrlEndPoint():null;
        apiKey = configureModel != null?configureModel.getApiKey():null;
        setupConfig();
        // The load-more listener is only attached when allowMore is set, so onLoadNextPage is
        // never triggered otherwise.
        if(allowMore) {
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setOnDBListViewListener(this);
        }
        // A tab that is not selected does not load here and waits for a later startLoadData call.
        if(!isTab || isSelectedTab()) {
            startLoadData();
        }
    }

    @Override
    public void readArguments(Bundle outState) {
        super.readArguments(outState);
        // The defaults match the field initialisers, so missing keys leave the same values a fresh
        // instance has.
        if (outState != null) {
            type = outState.getInt("type", -1);
            allowMore = outState.getBoolean("allow_more", false);
            readCache = outState.getBoolean("read_cache", false);
            isTab = outState.getBoolean("is_tab", false);
            allowRefresh = outState.getBoolean("allow_refresh", true);
            allowShowNoData = outState.getBoolean("allow_show_no_data", false);
            numberItemPage = outState.getInt("number_item_page", 40);
            maxPage = outState.getInt("max_page", 50);
            offlineData = outState.getBoolean("offline_data", false);
            cacheWhenNoData = outState.getBoolean("cache_when_no_data", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putBoolean("allow_more", allowMore);
        outState.putBoolean("read_cache", readCache);
        outState.putBoolean("is_tab", isTab);
        outState.putBoolean("allow_refresh", allowRefresh);
        outState.putBoolean("allow_show_no_data", allowShowNoData);
        outState.putInt("number_item_page", numberItemPage);
        outState.putInt("max_page", maxPage);
        outState.putBoolean("offline_data", offlineData);
        outState.putBoolean("cache_when_no_data", cacheWhenNoData);
    }

    private boolean isRecyclerScrolling() {
        try {
            // Any failure reading the scroll state is treated as not scrolling.
            return ((FragmentRecyclerBinding) viewBinding).recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Checked by the posted result callbacks so that they bail out once the view is gone;
        // setUpUI resets it for a new view.
        viewDestroyed = true;
        try {
            // An offline list, or the cache's own list, is shared with the cache, so it is left
            // intact on teardown.
            if(!offlineData && viewBinding != null) {
                ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setRefreshing(false);
                ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setEnabled(false);
                ((FragmentRecyclerBinding) viewBinding).recyclerView.setAdapter(null);
                if(items != null) {
                    // Compared by identity: the cache's own list must survive the teardown.
                    if(items != activity.dataManager.getListData(type)) {
                        items.clear();
                    }
                    items = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Pulling to refresh is ignored while the first-load progress bar or the load-more footer is
     * visible, and the spinner is stopped, so two loads never replace or extend the list at the
     * same time.
     */
    void onSwipeRefresh() {
        if(activity != null) {
            if(((FragmentRecyclerBinding) viewBinding).progressBar.getVisibility() == View.VISIBLE) {
                ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setRefreshing(false);
                return;
            } else if(allowMore && ((FragmentRecyclerBinding) viewBinding).layoutLoadMore.getRoot().getVisibility() == View.VISIBLE){
                ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // A refresh resets paging and forces a network request even when a cache exists; the
            // swipe spinner stands in for the progress bar.
            startLoading(true, false);
        }
    }

    private void startLoading(boolean refresh, boolean showProgress) {
        if(refresh) {
            ((FragmentRecyclerBinding) viewBinding).recyclerView.resetPaging(false);
        }
        if(showProgress) {
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setVisibility(View.GONE);
            setLoadingVisible(true);
        }
        // Only loadData runs on the executor; every view change happens in the callback it posts.
        ThreadManager.getInstance().getExecutor().execute(() -> loadData(refresh));
    }

    private void loadData(boolean refresh) {
        ArrayList<T> list = null;
        boolean allowLoad = false;
        ResultModel<T> rs = null;
        // The cache is read first in offline mode, or on a non-refresh load with readCache on, a
        // positive type and no network. Example: type 3, readCache on, device offline, first load
        // gives the cached list, and if that list is non-null no request is made below.
        if(offlineData || (!refresh && readCache && type > 0 && !NetworkUtils.isOnline(activity))) {
            list = getCachedItems();
        }
        // Offline mode never calls requestData; otherwise a request is made when no cached list
        // was found or on every refresh.
        if(!offlineData && (list == null || refresh)) {
            rs = requestData();
            allowLoad = true;
            if(rs != null && rs.isSuccess()) {
                if(readCache) {
                    if(type > 0) {
                        activity.dataManager.setListCacheData(type, rs.getItems());
                        // The fresh items are stored in the cache and then read back, so the list
                        // shown is the cache's own object, which is why teardown and showItems do
                        // not clear it.
                        list = activity.dataManager.getListData(type);//update new cache
                    }
                }
                // Falls back to the response items when caching is off, the type is not positive,
                // or the cached list is empty.
                if(list == null || list.size() == 0) {
                    list = rs.getItems();
                }
            } else if(cacheWhenNoData) {
                list = getCachedItems();
            }
        }
        ResultModel<T> finalRs = rs;
        ArrayList<T> finalList = list;
        // Copied into effectively final locals for the lambda posted to the UI thread.
        boolean finalAllowLoad = allowLoad;
        activity.runOnUiThread(() -> handleLoadResult(finalAllowLoad, finalRs, finalList, refresh));
    }

    private void handleLoadResult(boolean allowLoad, ResultModel<T> rs, ArrayList<T> list, boolean refresh) {
        try {
            if(viewDestroyed) {
                return;
            }
            setLoadingVisible(false);
            ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setRefreshing(false);
            String err = null;
            // Errors are only considered when a request was actually made; a cache-only result
            // goes straight to showItems even when the list is null.
            if(allowLoad && (rs == null || !rs.isSuccess())) {
                if(cacheWhenNoData) {
                    showItems(list);
                } else {
                    // A server message takes precedence; without one the text depends on whether
                    // the device is online right now.
                    err = rs != null ? rs.getMessage() : null;
                    if(!TextUtils.isEmpty(err)) {
                        showErrorText(err);
                    } else {
                        showErrorResource(!NetworkUtils.isOnline(activity) ? R.string.info_lose_internet : R.string.info_server_error);
                    }
                }
                return;
            }
            // The refresh hook runs only after a successful refresh, before the new list replaces
            // the old one.
            if(refresh) {
                onRefreshDataLoaded();
            }
            showItems(list);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onRefreshDataLoaded() {
    }

    @Override
    public void onLoadNextPage() {
        // When offline, the footer and spinner are hidden, a toast is shown, and the recycler's
        // adding-page flag is cleared without starting a request.
        if(!NetworkUtils.isOnline(activity)) {
            hideLoadingFooter();
            ((FragmentRecyclerBinding) viewBinding).swipeRefreshLayout.setRefreshing(false);
            activity.showToast(R.string.info_lose_internet);
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setStartAddingPage(false);
            return;
        }
        ThreadManager.getInstance().getExecutor().execute(() -> fetchNextPage());
    }

    private void fetchNextPage() {
        // The offset is the number of items already shown; with 40 items the call is
        // requestPage(40, 40).
        int offset = items != null?items.size():0;
        ResultModel<T> rs = requestPage(offset, numberItemPage);
        ArrayList<T> list = rs != null && rs.isSuccess() ? rs.getItems() : null;
        int size = list != null?list.size():0;
        // Only a full page suggests more data; a short or failed page turns paging off.
        boolean isLoadOkNumberItem = size >= numberItemPage;
        activity.runOnUiThread(() -> applyLoadedPage(isLoadOkNumberItem, size, list, offset));
    }

    private void applyLoadedPage(boolean isLoadOkNumberItem, int size, ArrayList<T> list, int offset) {
        try {
            if(viewDestroyed) {
                return;
            }
            hideLoadingFooter();
            // Example with page size 40: a page of 40 while the counter is 1 keeps paging on and
            // moves the counter to 2; a page of 25 turns paging off.
            boolean isAllowLoadPage = isLoadOkNumberItem && ((FragmentRecyclerBinding) viewBinding).recyclerView.getCurrentPage() < maxPage;
            LogUtils.logD("DCM", "=========>isLoadOkNumberItem="+isLoadOkNumberItem+"==>isAllowLoadPage="+isAllowLoadPage);
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setAllowAddPage(isAllowLoadPage);
            if(isAllowLoadPage) {
                int currentPage = ((FragmentRecyclerBinding) viewBinding).recyclerView.getCurrentPage() + 1;
                ((FragmentRecyclerBinding) viewBinding).recyclerView.setCurrentPage(currentPage);
            }
            if(size > 0) {
                // New items are appended to the existing list, which may be the cache's list, and
                // only the inserted range starting at the old offset is notified.
                items.addAll(list);
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(offset, size);
                }
                activity.dataManager.onDataAdded(type);
            }
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setStartAddingPage(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showLoadingFooter() {
        ((FragmentRecyclerBinding) viewBinding).layoutLoadMore.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingFooter() {
        ((FragmentRecyclerBinding) viewBinding).layoutLoadMore.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected FragmentRecyclerBinding createViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentRecyclerBinding.inflate(inflater, container, false);
    }

    @Override
    public boolean isBusy() {
        // The load-more footer only counts as busy when the data is not offline.
        if(!offlineData && ((FragmentRecyclerBinding) viewBinding).layoutLoadMore.getRoot().getVisibility() == View.VISIBLE) {
            return true;
        } else if(((FragmentRecyclerBinding) viewBinding).progressBar.getVisibility() == View.VISIBLE) {
            return true;
        } else if(isRecyclerScrolling()) {
            return true;
        }
        return super.isBusy();
    }

    private void showItems(ArrayList<T> list) {
        if(viewDestroyed) {
            return;
        }
        ((FragmentRecyclerBinding) viewBinding).recyclerView.setAdapter(null);
        // In offline mode, or when it is the cache's own list, the old list is shared with the
        // cache, so it is dropped without being cleared.
        if(!offlineData && items != null) {
            if(items != activity.dataManager.getListData(type)) {
                items.clear();
            }
            items = null;
        }
        items = list;
        int size = items != null?items.size():0;
        // The && binds tighter: an adapter is created when there are items, or when
        // allowShowNoData is set and the list is non-null even if empty.
        if(size > 0 || allowShowNoData && items != null) {
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setVisibility(View.VISIBLE);
            adapter = createAdapter(items);
            if (adapter != null) {
                ((FragmentRecyclerBinding) viewBinding).recyclerView.setAdapter(adapter);
            }
            if(allowMore) {
                // Paging on the first screen is decided from the first load's size, and the
                // counter is advanced when more pages may follow.
                boolean isAllowLoadPage = canLoadMore(size);
                ((FragmentRecyclerBinding) viewBinding).recyclerView.setAllowAddPage(isAllowLoadPage);
                if(isAllowLoadPage) {
                    int currentPage = ((FragmentRecyclerBinding) viewBinding).recyclerView.getCurrentPage() + 1;
                    ((FragmentRecyclerBinding) viewBinding).recyclerView.setCurrentPage(currentPage);
                }
            }
        }
        // With allowShowNoData set, the no-result text is not changed here.
        if(!allowShowNoData) {
            updateEmptyState();
        }
    }

    private void setLoadingVisible(boolean visible) {
        ((FragmentRecyclerBinding) viewBinding).progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            ((FragmentRecyclerBinding) viewBinding).recyclerView.setVisibility(View.GONE);
            ((FragmentRecyclerBinding) viewBinding).tvNoResult.setVisibility(View.GONE);
        }
    }

    private void showErrorResource(int res) {
        if (activity != null) {
            // Ignored when the fragment has no activity.
            showErrorText(activity.getString(res));
        }
    }

    private void showErrorText(String message) {
        ((FragmentRecyclerBinding) viewBinding).tvNoResult.setText(message);
        ((FragmentRecyclerBinding) viewBinding).tvNoResult.setVisibility(adapter == null ? View.VISIBLE : View.GONE);
        if(adapter != null) {
            activity.showToast(message);
        }
    }

    private void updateEmptyState() {
        boolean hasData = items != null && items.size() > 0;
        ((FragmentRecyclerBinding) viewBinding).tvNoResult.setVisibility(hasData ? View.GONE : View.VISIBLE);
        if(!hasData) {
            ((FragmentRecyclerBinding) viewBinding).tvNoResult.setText(R.string.title_no_data);
        }
    }

    /**
     * The data manager updates the favourite flag inside the shown list and returns the item's
     * position, negative when it is not found; the redraw is posted to the UI thread.
     */
    public void refreshItemById(long id, boolean isFav) {
        if(activity == null) {
            return;
        }
        if(items != null && items.size() > 0) {
            int pos = activity.dataManager.updateFavorite((ArrayList) items, id, isFav);
            if(pos >= 0) {
                activity.runOnUiThread(() -> refreshItemAt(pos));
            }
        }
    }

    @Override
    public void notifyData() {
        super.notifyData();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            // The empty state is re-evaluated after any data change unless allowShowNoData is set.
            if(!allowShowNoData) {
                updateEmptyState();
            }
        }
    }

    @Override
    public void notifyItem(int pos) {
        super.notifyItem(pos);
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

    private void refreshItemAt(int pos) {
        notifyItem(pos);
    }

    void setupLayoutType(int layoutType) {
        try {
            int size = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
            int smallSize = getResources().getDimensionPixelOffset(R.dimen.small_margin);
            float width = activity.getScreenWidth();
            // Width of one cell in two columns, with three margins around them; for example a 1080
            // px screen and a 24 px margin give (1080 - 72) / 2 = 504.
            itemWidth = (int)((width - (2 + 1) * size)/2);
            // Types 1 and 3 give a two-column grid, 5 a horizontal row, and 2 and 4 a vertical
            // list; any other value changes no layout but still sets itemWidth and the padding.
            switch (layoutType) {
                case 1:
                case 3:
                    Drawable mDivider = null;
                    try {
                        mDivider = layoutType == 1? activity.getDrawableById(R.drawable.alpha_divider_large_verti):activity.getDrawableById(R.drawable.alpha_divider_small_verti);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    activity.setUpRecyclerViewAsGridView(((FragmentRecyclerBinding) viewBinding).recyclerView, 2, mDivider, null);
                    GridLayoutManager gridLayoutManager = (GridLayoutManager)((FragmentRecyclerBinding) viewBinding).recyclerView.getLayoutManager();
                    if(gridLayoutManager != null) {
                        // The lookup reads the adapter at call time, so it keeps working after
                        // showItems swaps adapters; with no adapter each cell takes one span.
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int pos) {
                                RecyclerView.Adapter adapter = (RecyclerView.Adapter) ((FragmentRecyclerBinding) viewBinding).recyclerView.getAdapter();
                                if(adapter != null) {
                                    // view type -1 takes the whole row
                                    boolean isHeader = adapter.getItemViewType(pos) == -1;
                                    return isHeader ? 2 : 1;
                                } else {
                                    return 1;
                                }
                            }
                        });
                    }
                    break;
                case 5:
                    activity.setUpRecyclerViewAsHorizontalView(((FragmentRecyclerBinding) viewBinding).recyclerView, activity.getDrawableById(R.drawable.alpha_divider_small_verti), null);
                    break;
                case 2:
                case 4:
                    activity.setUpRecyclerViewAsListView(((FragmentRecyclerBinding) viewBinding).recyclerView, layoutType == 4?activity.getDrawableById(R.drawable.alpha_divider_small_verti):null);
                    break;
            }
            // Every type except 2 gets side padding of the small margin, the larger margin on top,
            // and none at the bottom.
            if(layoutType != 2) {
                ((FragmentRecyclerBinding) viewBinding).recyclerView.setPadding(smallSize, size, smallSize, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean canLoadMore(int numberOfItem) {
        // Counts how many full pages have been loaded. Example with page size 40: 80 items give 2
        // pages, below 50, and 80 is at least 40, so true; 30 items give false because not even
        // one page is full; 2000 items give 50 pages, which is not below 50, so false.
        int nbPage = (int)Math.floor((float) numberOfItem /numberItemPage);
        return nbPage < maxPage && numberOfItem >= numberItemPage;
    }

    private ArrayList<T> getCachedItems() {
        return getCachedItemsByType(type);
    }

    /**
     * Runs on the executor thread; if the data manager has no list in memory it reads the stored
     * cache and asks again, and the result can still be null.
     */
    private ArrayList<T> getCachedItemsByType(int type) {
        ArrayList<T> list = activity.dataManager.getListData(type);
        if (list == null) {
            activity.dataManager.readCache(activity, type);
            list = activity.dataManager.getListData(type);
        }
        return list;
    }

    @Override
    public void startLoadData() {
        super.startLoadData();
        // The loaded flag is set before loading starts, so further calls, such as reselecting a
        // tab, do not reload; this first load shows the progress bar and does not reset paging.
        if(activity != null && !isLoadedData()) {
            setLoadedData(true);
            startLoading(false, true);
        }
    }
}
