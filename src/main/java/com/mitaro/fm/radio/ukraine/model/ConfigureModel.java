/*
 * Holds the API endpoint, the API key and whether the app is online; DataManager builds it once
 * from config.json and keeps it.
 */
package com.mitaro.fm.radio.ukraine.model;

/** The app's config, read from assets/config.json. */
public class ConfigureModel {
    private final String urlEndPoint;
    private final String apiKey;
    /**
     * True when the config's online_app value is 1.
     */
    private final boolean isOnlineApp;

    public ConfigureModel(String urlEndPoint, String apiKey, boolean isOnlineApp) {
        this.urlEndPoint = urlEndPoint;
        this.apiKey = apiKey;
        this.isOnlineApp = isOnlineApp;
    }

    public String getUrlEndPoint() {
        return urlEndPoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isOnlineApp() {
        return isOnlineApp;
    }
}
