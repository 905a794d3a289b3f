package com.mitaro.fm.radio.ukraine.model;

import android.text.TextUtils;

import unnamed.AbstractModel;

public class RadioModel extends AbstractModel {
    private final String tags;
    private final String linkRadio;
    private final String art;
    /**
     * Not final: it is set from the saved favourites when a station is loaded, and changed when
     * the user toggles it.
     */
    private boolean isFavorite;
    /**
     * Transient, so it is left out when the lists are saved; a station read back starts with no
     * song.
     */
    private transient String metaData;

    public RadioModel(long id, String name, String tags, String linkRadio, String art) {
        super(id, name);
        this.tags = tags;
        this.linkRadio = linkRadio;
        this.art = art;
    }

    public String getTags() {
        return tags;
    }

    public String getLinkRadio() {
        return linkRadio;
    }

    /** The song that the stream names now (its whole StreamTitle); null without one, so the screens show the tags. */
    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /** The art as a full url: null without art, the art itself when it is a url, else under the endpoint. */
    public String getArtWork(String urlEndPoint) {
        if (TextUtils.isEmpty(art)) {
            return null;
        }
        // An empty endpoint keeps the art as it is. Otherwise "img/a.png" becomes the endpoint
        // followed by "img/a.png".
        if (art.startsWith("http") || TextUtils.isEmpty(urlEndPoint)) {
            return art;
        }
        return urlEndPoint + art;
    }
}
