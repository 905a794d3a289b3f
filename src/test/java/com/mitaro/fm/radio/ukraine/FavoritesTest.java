/*
 * Robolectric tests that a favourite set on a list row or in the full player shows in the
 * favourites tab and in the stored lists. They also check that favourites survive a restart while
 * offline and play from their own list, and that DataManager.updateFavorite reports the index it
 * changed. Screens are started and waited on through RadioTestSupport.
 */
package com.mitaro.fm.radio.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mitaro.fm.radio.ukraine.model.RadioModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataManager;
import unnamed.MainActivityBinding;
import unnamed.RadioStreamManager;

public class FavoritesTest extends RadioTestSupport {
    private XMultiRadioMainActivity main;

    private void startMain() throws Exception {
        main = start(XMultiRadioMainActivity.class).get();
    }

    /** The favourite toggle of the first shown row with that station. */
    private CheckBox favoriteOf(String station) {
        // Finds the views that show the text, climbs from the first one to the row whose parent is
        // the RecyclerView, and returns that row's toggle; it throws when no view shows the text.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, station, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.cb_favorite);
    }

    private View favoritesTab() throws Exception {
        TabLayout tabs = ((MainActivityBinding) main.viewBinding).tabLayout;
        // Index 2 is the third tab; the page is taken to be the view pager's third child.
        tabs.selectTab(tabs.getTabAt(2));
        settle();
        return ((MainActivityBinding) main.viewBinding).viewPager.getChildAt(2);
    }

    @Test
    public void toggleOnRowAndFullPlayerUpdatesFavouritesEverywhere() throws Exception {
        startMain();
        favoriteOf("Kyiv Hits FM").performClick();
        settle();
        assertTrue(texts(favoritesTab()).contains("Kyiv Hits FM"));
        assertEquals(1, main.dataManager.getListRadio(5).get(0).getId());
        click(main, "Kyiv Hits FM");
        settle();
        CheckBox fullPlayer = ((MainActivityBinding) main.viewBinding).bottomPlayer.layoutDragDrop.findViewById(R.id.cb_favorite);
        assertTrue(fullPlayer.isChecked());
        fullPlayer.performClick();
        settle();
        assertTrue(texts(favoritesTab()).contains("No data"));
        // Unchecking in the full player must clear the flag both on the station being played and
        // in the stored list.
        assertFalse(RadioStreamManager.getInstance().getCurrentRadio().isFavorite());
        assertFalse(main.dataManager.getListRadio(2).get(0).isFavorite());
    }

    @Test
    public void savedFavouritesShowOfflineAfterRestartAndPlayFromTheirList() throws Exception {
        startMain();
        favoriteOf("Dnipro News 24").performClick();
        favoriteOf("Lviv Rock Wave").performClick();
        settle();
        // Clearing the singleton keeps the restarted screen from reusing the old instance's lists,
        // and being offline leaves saved data as the only source.
        setField(DataManager.class, "instance", null);
        setOnline(false);
        startMain();
        View page = favoritesTab();
        List<String> favorites = texts(page);
        assertTrue(favorites.containsAll(List.of("Lviv Rock Wave", "Dnipro News 24")));
        assertFalse(favorites.contains("Kyiv Hits FM"));
        setOnline(true);
        click(page, "Dnipro News 24");
        settle();
        assertEquals(4, RadioStreamManager.getInstance().getCurrentRadio().getId());
        // Playing from the favourites page makes its two stations the play list.
        assertEquals(2, RadioStreamManager.getInstance().getListRadios().size());
    }

    @Test
    public void updateFavoriteGivesTheIndexOfTheStationOrMinusOne() throws Exception {
        ArrayList<RadioModel> list = new ArrayList<>();
        list.add(new RadioModel(7, "A", "", "", ""));
        list.add(new RadioModel(8, "B", "", "", ""));
        DataManager data = DataManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(1, data.updateFavorite(list, 8, true));
        assertTrue(list.get(1).isFavorite());
        assertFalse(list.get(0).isFavorite());
        // An id that is not in the list gives -1.
        assertEquals(-1, data.updateFavorite(list, 9, true));
    }
}
