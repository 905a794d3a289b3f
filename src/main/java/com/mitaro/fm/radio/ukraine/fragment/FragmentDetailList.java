/*
 * Reuses the top-chart list but requests stations filtered by a category id and search text taken
 * from the fragment arguments. startSearch replaces the text, clears the loaded flag and loads
 * again.
 */
package com.mitaro.fm.radio.ukraine.fragment;

import com.mitaro.fm.radio.ukraine.model.RadioModel;

import unnamed.ResultModel;

/** The stations of a genre ("cat_id", type 7) or of a search ("search_data", type 8). */
public class FragmentDetailList extends FragmentTopChart {
    private long catId;
    private String searchData;

    @Override
    public void setupConfig() {
        super.setupConfig();
        // getLong returns 0 for a missing "cat_id", and getString returns null for a missing
        // "search_data".
        catId = getArguments().getLong("cat_id");
        searchData = getArguments().getString("search_data");
    }

    @Override
    public ResultModel<RadioModel> requestPage(int offset, int limit) {
        return activity.dataManager.getRadios(urlEndPoint, apiKey, offset, limit, searchData, catId);
    }

    public void startSearch(String keyword) {
        searchData = keyword;
        setLoadedData(false);
        startLoadData();
    }
}
