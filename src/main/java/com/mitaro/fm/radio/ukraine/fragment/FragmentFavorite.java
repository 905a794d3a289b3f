package com.mitaro.fm.radio.ukraine.fragment;

/** The favourite stations (type 5), kept on this device. */
public class FragmentFavorite extends FragmentTopChart {

    /** Shows the favourites again after one was added or removed. */
    public void reloadFavorites() {
        // Clearing the loaded flag lets startLoadData read the favourites again.
        setLoadedData(false);
        startLoadData();
    }
}
