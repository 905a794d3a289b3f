package com.mitaro.fm.radio.ukraine.utils;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import io.paperdb.Paper;

/**
 * Stand-in for the daily ad, whose ad service can't be had here: no ad ever loads, so none is
 * available. Showing one records today under "adshowedtoday", as the main screen reads it.
 */
public class DailyAdManager {
    private static DailyAdManager instance;

    /**
     * Created lazily on first use. Synchronized, so two threads cannot make two instances.
     */
    public static synchronized DailyAdManager getInstance() {
        if (instance == null) {
            instance = new DailyAdManager();
        }
        return instance;
    }

    public boolean isAdAvailable() {
        return false;
    }

    public void showAd(Activity activity) {
        // Only the day is kept, month/day/year, so a second show on the same day writes the same
        // value.
        Paper.book().write("adshowedtoday", new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()));
    }
}
