/*
 * Holds four integer switches for the screens' look, all read with optInt, so a key missing from
 * ui.json gives 0.
 */
package com.mitaro.fm.radio.ukraine.model;

/** The look of the screens, read from assets/ui.json. */
public class UIConfigModel {
    /**
     * An int rather than a boolean, as it comes straight from the JSON.
     */
    private final int isFullBg;
    private final int uiPlayer;
    private final int uiGenre;
    private final int uiThemes;

    public UIConfigModel(int isFullBg, int uiPlayer, int uiGenre, int uiThemes) {
        this.isFullBg = isFullBg;
        this.uiPlayer = uiPlayer;
        this.uiGenre = uiGenre;
        this.uiThemes = uiThemes;
    }

    public int getIsFullBg() {
        return isFullBg;
    }

    public int getUiPlayer() {
        return uiPlayer;
    }

    public int getUiGenre() {
        return uiGenre;
    }

    public int getUiThemes() {
        return uiThemes;
    }
}
