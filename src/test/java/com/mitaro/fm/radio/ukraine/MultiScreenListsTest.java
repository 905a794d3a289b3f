/*
 * Robolectric tests for the list screens of the multi-station main activity, driving it as a user
 * would and checking the visible texts and views. Each test starts the activity through start,
 * which settles the loaders, so the first lists are already loaded when the assertions run.
 * selectTab, openList and the search view move through the screen, and shown reads back every
 * visible text of the window. The field main is reassigned on every start or recreate and is read
 * by binding and shown, so a test must assign it before using either. Network state, the server
 * and the saved data are changed between steps to check the saved-list fallback, error texts and
 * paging.
 */
package com.mitaro.fm.radio.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.mitaro.fm.radio.ukraine.fragment.FragmentDetailList;
import com.mitaro.fm.radio.ukraine.fragment.FragmentTopChart;
import com.mitaro.fm.radio.ukraine.model.ConfigureModel;
import com.mitaro.fm.radio.ukraine.ypylibs.view.YPYRecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.DataManager;
import unnamed.MainActivityBinding;

public class MultiScreenListsTest extends RadioTestSupport {

    /**
     * Recreating the activity yields a new instance, so this must be reassigned after every start
     * or recreate, or binding would read views of a discarded screen.
     */
    private XMultiRadioMainActivity main;

    private MainActivityBinding binding() {
        // The cast holds only while the activity's viewBinding is a MainActivityBinding.
        return (MainActivityBinding) main.viewBinding;
    }

    private XMultiRadioMainActivity startMain() throws Exception {
        main = start(XMultiRadioMainActivity.class).get();
        return main;
    }

    private void selectTab(int position) throws Exception {
        TabLayout tabs = binding().tabLayout;
        tabs.selectTab(tabs.getTabAt(position));
        // Selecting a tab may start a load on a worker thread, so settle runs it and its posted UI
        // update before any assertion reads the screen.
        settle();
    }

    private List<String> shown() {
        // Only visible views count, so texts in hidden tabs or gone containers are not reported.
        return texts(main.getWindow().getDecorView());
    }

    /** Opens a station list with these arguments in the detail container, as the screen adds its detail lists. */
    private View openList(String className, Bundle args) throws Exception {
        main.backStack();
        // Every call uses the same tag, and the lookup below reads the fragment's view only after
        // settle has idled the main looper, by which time the transaction has committed.
        main.addFragment("TAG_FRAGMENT_TEST", R.id.container, className, 0, args);
        main.setHomeMode(true);
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_TEST").getView();
    }

    private static Bundle args(int type, boolean allowMore) {
        Bundle args = new Bundle();
        // The tests pass the numeric type values as they stand and add further keys to the
        // returned bundle before opening a list.
        args.putInt("type", type);
        args.putBoolean("allow_more", allowMore);
        return args;
    }

    @Test
    public void startShowsHomeTitleTabsAndFirstTabStations() throws Exception {
        startMain();
        // At start the test expects the home title, four tabs with the second titled Discover, the
        // first tab selected and its stations already loaded.
        assertEquals("Radio Ukraine", main.getSupportActionBar().getTitle());
        TabLayout tabs = binding().tabLayout;
        assertEquals(4, tabs.getTabCount());
        assertEquals("Discover", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(shown().contains("Kyiv Hits FM"));
    }

    @Test
    public void savedTabIsSelectedAndLoadedAfterRecreation() throws Exception {
        // The controller is kept here, unlike startMain, because recreate must be called on it.
        ActivityController<XMultiRadioMainActivity> controller = start(XMultiRadioMainActivity.class);
        main = controller.get();
        selectTab(1);
        controller.recreate();
        // recreate builds a new activity instance, so main is refreshed before binding is read
        // again.
        main = controller.get();
        settle();
        // The tab chosen before recreation must come back in both the TabLayout and the ViewPager,
        // and that tab's list must be loaded again.
        assertEquals(1, binding().tabLayout.getSelectedTabPosition());
        assertEquals(1, binding().viewPager.getCurrentItem());
        assertTrue(shown().contains("Rock"));
    }

    @Test
    public void eachTabLoadsItsListWhenFirstSelected() throws Exception {
        startMain();
        // A station from the fourth tab is absent before that tab is opened, which shows lists are
        // not loaded in advance.
        assertFalse(shown().contains("Sunflower"));
        selectTab(1);
        assertTrue(shown().containsAll(List.of("Pop", "Rock", "News", "Folk")));
        selectTab(3);
        assertTrue(shown().containsAll(List.of("Sunflower", "Dnipro Blue", "Carpathian Night")));
        selectTab(2);
        // The third tab's list is empty, so its "No data" text must show.
        assertTrue(shown().contains("No data"));
    }

    @Test
    public void searchOpensMatchingStationsAndASecondSearchReusesTheScreen() throws Exception {
        startMain();
        // Passing true submits the query, so a search screen opens without a key press.
        main.searchView.setQuery("rock hits", true);
        settle();
        assertEquals("Search", main.getSupportActionBar().getTitle());
        assertTrue(shown().contains("Zaporizhzhia Rock Hits"));
        // A station that shares only the word "rock" with the query must not be listed.
        assertFalse(shown().contains("Lviv Rock Wave"));
        main.searchView.setQuery("folk", true);
        settle();
        assertTrue(shown().containsAll(List.of("Hutsul Folk Radio", "Carpathian Echo")));
        assertFalse(shown().contains("Zaporizhzhia Rock Hits"));
        // After the second query the list holds only the new results, and listFragments still
        // holds one fragment, so the search screen was reused rather than stacked.
        assertEquals(1, main.listFragments.size());
    }

    @Test
    public void genreTapOpensItsStationsAndBackReturnsToTabs() throws Exception {
        startMain();
        selectTab(1);
        // The genre is tapped in the second tab, and click walks up to the clickable row that
        // holds the label.
        click(main, "Rock");
        settle();
        assertEquals("Rock", main.getSupportActionBar().getTitle());
        assertTrue(shown().containsAll(List.of("Lviv Rock Wave", "Kharkiv Rock Arena", "Zaporizhzhia Rock Hits")));
        assertFalse(shown().contains("Kyiv Hits FM"));
        // Back must close the genre list and return to the titled tab screen without finishing the
        // activity.
        main.onBackPressed();
        settle();
        assertEquals("Radio Ukraine", main.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, binding().tabLayout.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void themeTapPaintsBackgroundAndMiniPlayerNowAndAfterRestart() throws Exception {
        startMain();
        selectTab(3);
        click(main, "Dnipro Blue");
        // The two gradient stops expected for the tapped theme; the background is checked at its
        // second stop and the mini player at its first.
        int[] colors = {Color.parseColor("#0057B7"), Color.parseColor("#00B4D8")};
        assertEquals(colors[1], ((GradientDrawable) binding().layoutBackground.getBackground()).getColors()[1]);
        assertEquals(colors[0], ((GradientDrawable) binding().bottomPlayer.layoutSmallPlayer.getBackground()).getColors()[0]);
        // Starting a new activity without resetting singletons shows that the chosen theme is
        // restored on the next launch, not only painted on the current one.
        startMain();
        assertEquals(colors[0], ((GradientDrawable) binding().layoutBackground.getBackground()).getColors()[0]);
    }

    private static String noResult(View list) {
        TextView text = list.findViewById(R.id.tv_no_result);
        // Returns null when the message view is hidden, so null means no message is shown.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void savedListShowsOfflineAndWhenTheRequestFails() throws Exception {
        startMain();
        // Dropping the DataManager singleton and going offline forces the second start to show
        // only what the first start saved.
        setField(DataManager.class, "instance", null);
        setOnline(false);
        startMain();
        assertTrue(shown().contains("Kyiv Hits FM"));
        setOnline(true);
        api.stop(0);
        // api is static and shared, so it is set to null after stopping; startApi in the next
        // test's setup then starts a new server.
        api = null;
        setField(DataManager.class, "instance", null);
        ActivityController<XMultiRadioMainActivity> controller = start(XMultiRadioMainActivity.class);
        main = controller.get();
        assertTrue(shown().contains("Kyiv Hits FM"));
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly runs the same refresh a pull gesture would, here against a stopped server.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(binding().viewPager.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        settle();
        assertTrue(shown().contains("Kyiv Hits FM"));
        // After the failed refresh, recreating the activity must still show the saved stations.
        controller.recreate();
        main = controller.get();
        settle();
        assertTrue(shown().contains("Kyiv Hits FM"));
    }

    @Test
    public void errorTextIsServerMessageElseOfflineElseServerError() throws Exception {
        startMain();
        Bundle genre = args(7, false);
        genre.putLong("cat_id", 2);
        Field config = DataManager.class.getDeclaredField("configureModel");
        config.setAccessible(true);
        // Replacing the configuration with a wrong key makes the server reply with its own error
        // message, which must be shown as is.
        config.set(main.dataManager, new ConfigureModel("http://localhost:8787/", "wrong-key", true));
        assertEquals("Invalid api key", noResult(openList(FragmentDetailList.class.getName(), genre)));
        // With the server stopped the message changes to the unreachable text, and going offline
        // then wins over it, giving the order server message, offline, server error.
        api.stop(0);
        api = null;
        assertEquals("The server could not be reached", noResult(openList(FragmentDetailList.class.getName(), genre)));
        setOnline(false);
        assertEquals("No internet connection", noResult(openList(FragmentDetailList.class.getName(), genre)));
    }

    private int loadAllPages(int numberItemPage, int maxPage) throws Exception {
        // Opens a top-chart list with paging enabled, scrolls to the end five times with a settle
        // after each so every load-more request completes, then checks that one more scroll leaves
        // the load-more row hidden, and returns the item count.
        Bundle args = args(2, true);
        args.putInt("number_item_page", numberItemPage);
        args.putInt("max_page", maxPage);
        View list = openList(FragmentTopChart.class.getName(), args);
        YPYRecyclerView recyclerView = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < 5; i++) {
            recyclerView.scrollBy(0, 100000);
            settle();
        }
        // A small scroll up and down again at the end checks that reaching the bottom once more
        // starts no further load.
        recyclerView.scrollBy(0, -100);
        recyclerView.scrollBy(0, 100000);
        assertEquals(View.GONE, list.findViewById(R.id.layout_load_more).getVisibility());
        return recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void pagingStopsOnAShortPageAndAtMaxPage() throws Exception {
        startMain();
        // With five per page the pages hold 5, 5 and 2 items, so the short third page stops paging
        // at 12; with three per page and max_page 2 paging stops at 9 items, three full pages of
        // three.
        assertEquals(12, loadAllPages(5, 50));
        assertEquals(9, loadAllPages(3, 2));
    }

    @Test
    public void emptyResultShowsNoDataUnlessAllowShowNoData() throws Exception {
        startMain();
        Bundle search = args(8, false);
        // This query matches no station, so the empty-result text appears.
        search.putString("search_data", "jazz");
        assertEquals("No data", noResult(openList(FragmentDetailList.class.getName(), search)));
        // The same bundle with allow_show_no_data set hides the message while the adapter stays
        // empty.
        search.putBoolean("allow_show_no_data", true);
        View list = openList(FragmentDetailList.class.getName(), search);
        assertEquals(null, noResult(list));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
