/*
 * Shows the themes from the API as a grid of gradient tiles and applies one when it is tapped.
 * requestData fetches the first page through requestPage, so the first load and later pages use
 * the same dataManager call. A tap stores the theme's two colour strings in the settings and then
 * asks the activity to repaint its background.
 */
package com.mitaro.fm.radio.ukraine.fragment;

import android.view.View;
import android.widget.TextView;

import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.model.ThemeModel;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.ResultModel;
import unnamed.SettingManager;

/** The themes (type 4); a tap paints the app with the theme's gradient. */
public class FragmentTheme extends XRadioListNativeAdsFragment<ThemeModel> {

    @Override
    public void setupConfig() {
        setupLayoutType(3);
    }

    @Override
    public ResultModel<ThemeModel> requestData() {
        // The first page starts at offset 0 and holds numberItemPage items.
        return requestPage(0, numberItemPage);
    }

    @Override
    public ResultModel<ThemeModel> requestPage(int offset, int limit) {
        return activity.dataManager.getThemes(urlEndPoint, apiKey, offset, limit);
    }

    @Override
    public BaseListAdapter<ThemeModel> createAdapter(ArrayList<ThemeModel> items) {
        return new BaseListAdapter<ThemeModel>(activity, items, R.layout.item_grid) {
            @Override
            public void bindItem(View itemView, ThemeModel theme) {
                ((TextView) itemView).setText(theme.getName());
                itemView.setBackground(activity.createGradientDrawable(activity.resolveColor(theme.getGradStartColor()),
                        0, activity.resolveColor(theme.getGradEndColor())));
                itemView.setOnClickListener(v -> {
                    // The raw colour strings are stored here, the same ones that resolveColor
                    // turns into the tile's gradient.
                    SettingManager.setThemeColors(activity, theme.getGradStartColor(), theme.getGradEndColor());
                    activity.updateBackground();
                });
            }
        };
    }
}
