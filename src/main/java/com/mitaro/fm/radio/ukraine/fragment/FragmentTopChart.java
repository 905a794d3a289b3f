/*
 * Lists the top chart's stations page by page and binds each row with its name, tags, artwork and
 * a favourite box. Paging goes through requestPage, which calls getRadios with no search text and
 * no genre. A tap on the box updates the favourite, and a tap on the row asks the activity to play
 * that station along with the list it came from.
 */
package com.mitaro.fm.radio.ukraine.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.model.RadioModel;
import com.mitaro.fm.radio.ukraine.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.ResultModel;

/** The top chart's stations (type 2); its rows are those of every station list. */
public class FragmentTopChart extends XRadioListNativeAdsFragment<RadioModel> {

    @Override
    public void setupConfig() {
        setupLayoutType(4);
    }

    @Override
    public ResultModel<RadioModel> requestData() {
        return requestPage(0, numberItemPage);
    }

    @Override
    public ResultModel<RadioModel> requestPage(int offset, int limit) {
        // A null query and genre 0 make getRadios add neither a q nor a genre_id parameter to the
        // request.
        return activity.dataManager.getRadios(urlEndPoint, apiKey, offset, limit, null, 0);
    }

    @Override
    public BaseListAdapter<RadioModel> createAdapter(ArrayList<RadioModel> items) {
        return new BaseListAdapter<RadioModel>(activity, items, R.layout.item_radio) {
            @Override
            public void bindItem(View itemView, RadioModel radio) {
                ((TextView) itemView.findViewById(R.id.tv_radio_name)).setText(radio.getName());
                ((TextView) itemView.findViewById(R.id.tv_radio_tags)).setText(radio.getTags());
                GlideImageLoader.displayImage(activity, (ImageView) itemView.findViewById(R.id.img_radio),
                        radio.getArtWork(urlEndPoint), R.drawable.ic_rect_img_default);
                CheckBox favorite = itemView.findViewById(R.id.cb_favorite);
                favorite.setChecked(radio.isFavorite());
                // isChecked is read after the click has already toggled the box, so the new state
                // is the one passed on.
                favorite.setOnClickListener(v -> activity.updateFavorite(radio, favorite.isChecked()));
                itemView.setOnClickListener(v -> activity.tryPlayRadio(radio, items));
            }
        };
    }
}
