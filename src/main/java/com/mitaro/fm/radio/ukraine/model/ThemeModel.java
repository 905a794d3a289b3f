/*
 * Holds a theme's name and its two gradient colours, kept as the raw strings from the API and
 * resolved to colours only when a tile is drawn.
 */
package com.mitaro.fm.radio.ukraine.model;

import unnamed.AbstractModel;

public class ThemeModel extends AbstractModel {
    private final String gradStartColor;
    private final String gradEndColor;

    public ThemeModel(long id, String name, String gradStartColor, String gradEndColor) {
        super(id, name);
        this.gradStartColor = gradStartColor;
        this.gradEndColor = gradEndColor;
    }

    public String getGradStartColor() {
        return gradStartColor;
    }

    public String getGradEndColor() {
        return gradEndColor;
    }
}
