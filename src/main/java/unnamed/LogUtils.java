/*
 * Writes a debug message to the Android log under the given tag.
 */
package unnamed;

import android.util.Log;

public class LogUtils {
    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
