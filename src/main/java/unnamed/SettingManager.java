/*
 * Keeps app settings in one private SharedPreferences file, radio_settings, read and written
 * through static methods that each take a Context. Writes use apply, so they reach memory at once
 * and disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("radio_settings", Context.MODE_PRIVATE);
    }

    public static void setAppActive(Context context, boolean active) {
        prefs(context).edit().putBoolean("app_active", active).apply();
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    /** Sleep timer in minutes, 0 when off. */
    public static int getSleepMode(Context context) {
        return prefs(context).getInt("sleep_mode", 0);
    }

    public static void setSleepMode(Context context, int minutes) {
        prefs(context).edit().putInt("sleep_mode", minutes).apply();
    }

    /**
     * Both theme colors are null until setThemeColors stores them, and they are written together
     * in one edit.
     */
    public static String getStartColor(Context context) {
        return prefs(context).getString("start_color", null);
    }

    public static String getEndColor(Context context) {
        return prefs(context).getString("end_color", null);
    }

    public static void setThemeColors(Context context, String startColor, String endColor) {
        prefs(context).edit().putString("start_color", startColor).putString("end_color", endColor).apply();
    }
}
