// Stand-in for Google's consent SDK (not served by any registry here): only the EEA location check.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    // The consent server can't be asked here, so the location is unknown.
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
