/*
 * Inflates the single-station screen and finds its views by id once, so the activity reaches them
 * as fields. PlayerBinding looks up the player's views inside the player's own included root,
 * which keeps ids such as tv_radio_name scoped to the player. A view missing from the layout is
 * left null by findViewById.
 */
package unnamed;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mitaro.fm.radio.ukraine.R;
import com.warkiz.widget.IndicatorSeekBar;

import es.claucookie.miniequalizerlibrary.EqualizerView;

/** View binding of layout/activity_single_radio.xml and its included player. */
public final class ActivitySingleRadioBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final PlayerBinding layoutPlayer;
    public final FrameLayout layoutAds;
    public final ImageView imgBg;
    public final View viewBgOverlay;

    private ActivitySingleRadioBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // The included player's root must be a FrameLayout, since that is the type PlayerBinding's
        // constructor takes.
        layoutPlayer = new PlayerBinding(rootView.findViewById(R.id.layout_player));
        layoutAds = rootView.findViewById(R.id.layout_ads);
        imgBg = rootView.findViewById(R.id.img_bg);
        viewBgOverlay = rootView.findViewById(R.id.view_bg_overlay);
    }

    public static ActivitySingleRadioBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller sets the root as the content
        // view; the layout's root must be a FrameLayout for the cast to succeed.
        return new ActivitySingleRadioBinding((FrameLayout) inflater.inflate(R.layout.activity_single_radio, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        // Returned as a FrameLayout, so callers need no cast.
        return rootView;
    }

    /** View binding of layout/layout_single_player.xml. */
    public static final class PlayerBinding implements ViewBinding {
        private final FrameLayout rootView;
        public final ImageView imgCover;
        public final LinearLayout layoutContent;
        public final TextView tvSleepTimer;
        public final EqualizerView equalizer;
        public final IndicatorSeekBar seekBarVolume;
        public final ImageView imgVolumeMin;
        public final ImageView imgVolumeMax;
        public final FloatingActionButton fbPlay;
        public final TextView tvRadioName;
        public final TextView tvRadioInfo;
        public final TextView tvBuffering;
        public final LinearLayout layoutPlayStatus;
        public final ContentLoadingProgressBar loadingProgress;

        /**
         * Searches only below the player's root, so these ids resolve to the player's views even
         * where the screen repeats them.
         */
        private PlayerBinding(FrameLayout rootView) {
            this.rootView = rootView;
            imgCover = rootView.findViewById(R.id.img_cover);
            layoutContent = rootView.findViewById(R.id.layout_content);
            tvSleepTimer = rootView.findViewById(R.id.tv_sleep_timer);
            equalizer = rootView.findViewById(R.id.equalizer);
            seekBarVolume = rootView.findViewById(R.id.seek_bar_volume);
            imgVolumeMin = rootView.findViewById(R.id.img_volume_min);
            imgVolumeMax = rootView.findViewById(R.id.img_volume_max);
            fbPlay = rootView.findViewById(R.id.fb_play);
            tvRadioName = rootView.findViewById(R.id.tv_radio_name);
            tvRadioInfo = rootView.findViewById(R.id.tv_radio_info);
            tvBuffering = rootView.findViewById(R.id.tv_buffering);
            layoutPlayStatus = rootView.findViewById(R.id.layout_play_status);
            loadingProgress = rootView.findViewById(R.id.loading_progress);
        }

        @Override
        public FrameLayout getRoot() {
            // Returned as a FrameLayout, so callers need no cast.
            return rootView;
        }
    }
}
