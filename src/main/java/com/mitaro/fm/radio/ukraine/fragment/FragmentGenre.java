/*
 * Shows genres from the data manager in layout type 1, one request of numberItemPage items from
 * offset 0. Each genre is bound as a text cell that opens that genre through the host activity
 * when tapped.
 */
package com.mitaro.fm.radio.ukraine.fragment;

import android.view.View;
import android.widget.TextView;

import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.model.GenreModel;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.ResultModel;

/** The genres (type 3); a tap opens the genre's stations. */
public class FragmentGenre extends XRadioListNativeAdsFragment<GenreModel> {

    @Override
    public void setupConfig() {
        setupLayoutType(1);
    }

    @Override
    public ResultModel<GenreModel> requestData() {
        return activity.dataManager.getGenres(urlEndPoint, apiKey, 0, numberItemPage);
    }

    @Override
    public BaseListAdapter<GenreModel> createAdapter(ArrayList<GenreModel> items) {
        // The root of item_grid must be a TextView, since the bound view is cast to one.
        return new BaseListAdapter<GenreModel>(activity, items, R.layout.item_grid) {
            @Override
            public void bindItem(View itemView, GenreModel genre) {
                ((TextView) itemView).setText(genre.getName());
                // The listener is set again on every bind, so a recycled cell opens the genre it
                // now shows.
                itemView.setOnClickListener(v -> activity.openGenre(genre));
            }
        };
    }
}
