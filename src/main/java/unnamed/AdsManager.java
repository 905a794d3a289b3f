package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.mitaro.fm.radio.ukraine.R;

/**
 * Stand-in for the ad service, which can't be had here: no banner or interstitial ever loads, so
 * the banner container stays hidden and an interstitial runs its callback at once. The consent
 * form is a plain dialog.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void setUpBanner(ViewGroup container) {
        // GONE rather than INVISIBLE, so the empty container takes no space.
        container.setVisibility(View.GONE);
    }

    public void showInterstitial(ActionCallback callback) {
        if (callback != null) {
            // The callback runs at once on the caller's thread, before this method returns.
            callback.onAction();
        }
    }

    public void showConsentDialog(Activity activity, ActionCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_setting_ads)
                .setMessage(R.string.info_ads_consent)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only OK runs the callback. If the dialog is dismissed any other way, the
                    // callback is never run.
                    if (callback != null) {
                        callback.onAction();
                    }
                })
                .show();
    }
}
