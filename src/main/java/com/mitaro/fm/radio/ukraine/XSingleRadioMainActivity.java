/*
 * Drives a single-station radio player screen, turning player-service broadcasts into on-screen
 * playback state and turning user input into service commands. Setup in setUpUI reads the stored
 * configuration, sizes the volume bar from the music stream and registers a receiver, and the
 * receiver forwards each broadcast to handlePlayerAction or updateCoverArt. Play, stop and toggle
 * requests go to the service as action strings, and RadioStreamManager's shared singleton is
 * queried for prepared, playing, current station and stream metadata. The player style chosen from
 * the UI config decides the cover shape and whether the cover spins while playing, so it must be
 * read before any cover is drawn.
 */
package com.mitaro.fm.radio.ukraine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.google.ads.consent.ConsentInformation;
import com.warkiz.widget.IndicatorSeekBar;
import com.mitaro.fm.radio.ukraine.model.ConfigureModel;
import com.mitaro.fm.radio.ukraine.model.RadioModel;
import com.mitaro.fm.radio.ukraine.model.UIConfigModel;
import com.mitaro.fm.radio.ukraine.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.AbstractModel;
import unnamed.ActivitySingleRadioBinding;
import unnamed.AdsManager;
import unnamed.CircleTransform;
import unnamed.NetworkUtils;
import unnamed.RadioStreamManager;
import unnamed.RadioStreamPlayer;
import unnamed.SettingManager;
import unnamed.ShareUtils;

public class XSingleRadioMainActivity extends XRadioFragmentActivity<ActivitySingleRadioBinding> implements View.OnClickListener {
    /**
     * Style number from the UI config; it stays 6 until setUpUI reads the config, and styles 2, 3,
     * 5 and 6 get the circular cover while 3 and 6 also rotate it.
     */
    private int playerStyle = 6;
    private AudioManager audioManager;
    private PlayerReceiver playerReceiver;
    /**
     * Holds the running cover rotation, or null when none runs, so stopRotation can tell whether
     * there is anything to cancel.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Base address passed to getArtWork to build artwork URLs; it is null when no configure model
     * exists.
     */
    public String urlEndPoint;
    private CircleTransform circleTransform;
    /**
     * 1 makes the player content and root layout transparent; any other value, including 0 when no
     * UI config exists, leaves them unchanged.
     */
    private int fullBackground;

    /**
     * When the stream is already prepared the service toggles between play and pause; otherwise
     * playback is started from the stored station list.
     */
    private void togglePlayback(){
        if (RadioStreamManager.getInstance().isPrepared()) {
            startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
        } else {
            startPlayback();
        }
    }

    /**
     * Clears the animation from the view, cancels it and drops the reference, so the next
     * startRotation always builds a new animation.
     */
    private void stopRotation() {
        if (rotateAnimation != null) {
            viewBinding.layoutPlayer.imgCover.clearAnimation();
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    /**
     * Puts back the placeholder whose shape matches the player style, and also removes the
     * background image and hides its overlay, so no artwork from a previous station remains.
     */
    private void resetCoverArt() {
        if (playerStyle == 2 || playerStyle == 3 || playerStyle == 5 || playerStyle == 6) {
            viewBinding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_circle_img_default);
        } else {
            viewBinding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_rect_img_default);
        }
        viewBinding.imgBg.setImageResource(R.drawable.background_transparent);
        viewBinding.viewBgOverlay.setVisibility(View.GONE);
    }

    @Override
    protected ActivitySingleRadioBinding createViewBinding() {
        return ActivitySingleRadioBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setUpLayoutBanner() {
        setUpBanner(viewBinding.layoutAds);
    }

    /**
     * Besides setting up the action bar, caches the endpoint that every later artwork lookup
     * depends on.
     */
    private void loadConfig(){
        final ConfigureModel model = dataManager.getConfigureModel();
        setUpActionBar();
        setActionBarBackground(0);
        setActionBarTitle(R.string.title_home_screen);
        urlEndPoint = (model != null)? model.getUrlEndPoint() : null;
        if (model != null) {
            model.getApiKey();
        }
    }

    /**
     * Must run before setUpUI checks fullBackground, since that field is only set here; any
     * exception leaves it at its earlier value.
     */
    private void applyBackgroundConfig() {
        try {
            final UIConfigModel model = dataManager.getUIConfigModel();
            fullBackground = (model != null) ? model.getIsFullBg() : 0;
            if (fullBackground == 1) {
                viewBinding.layoutPlayer.layoutContent.setBackgroundColor(Color.TRANSPARENT);
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners(){
        viewBinding.layoutPlayer.fbPlay.setOnClickListener(this);
    }

    /**
     * Only styles 3 and 6 spin the cover. Any running rotation is stopped first so two animations
     * never stack. The pivot is the image centre, and 2160 degrees over 180000 ms is six turns in
     * three minutes, or two per minute, repeated up to 1000 times.
     */
    private void startRotation() {
        try {
            if (playerStyle != 3 && playerStyle != 6) {
                return;
            }
            stopRotation();
            rotateAnimation = new RotateAnimation(0, 2160, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
                private boolean started;
                @Override
                public boolean getTransformation(long currentTime, Transformation outTransformation) {
                    // Anchor the start time to the first drawn frame
                    if (!started) {
                        started = true;
                        setStartTime(currentTime);
                    }
                    return super.getTransformation(currentTime, outTransformation);
                }
            };
            rotateAnimation.setDuration(180000);
            rotateAnimation.setRepeatCount(1000);
            viewBinding.layoutPlayer.imgCover.startAnimation(rotateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates text and cover only when a station is selected; the cover URL is built from the
     * endpoint, so loadConfig must already have run.
     */
    private void refreshNowPlaying() {
        try {
            RadioModel station = dataManager.getSelectedRadio();
            if (station != null) {
                updateTrackInfo();
                String coverArt = station.getArtWork(urlEndPoint);
                updateCoverArt(coverArt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive remaining time shows the formatted countdown; zero or a negative value hides the
     * label and resets its text to 00:00.
     */
    private void updateSleepTimer(long remainingMs){
        viewBinding.layoutPlayer.tvSleepTimer.setVisibility((remainingMs > 0)?View.VISIBLE:View.INVISIBLE);
        viewBinding.layoutPlayer.tvSleepTimer.setText((remainingMs > 0)? formatSleepTime(remainingMs) : "00:00");
    }

    /**
     * Order matters here: the background config sets fullBackground before it is checked,
     * circleTransform exists before any cover load, and playerStyle is read before
     * refreshNowPlaying draws the first cover.
     */
    @Override
    public void setUpUI() {
        super.setUpUI();
        SettingManager.setAppActive(this, true);
        setHomeButtonEnabled(true);
        resetState();
        loadConfig();
        setUpBackground();
        applyBackgroundConfig();
        circleTransform = new CircleTransform();
        if(fullBackground == 0 ){
            viewBinding.viewBgOverlay.setVisibility(View.GONE);
        }

        // The audio manager must exist before initVolumeControl and the seek bar listener use it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initVolumeControl();

        setupListeners();
        final UIConfigModel model = dataManager.getUIConfigModel();
        playerStyle = (model != null) ? model.getUiPlayer() : 6;
        refreshNowPlaying();

        viewBinding.layoutPlayer.equalizer.setAnimationDuration(2000);
        viewBinding.layoutPlayer.equalizer.stopBars();

        viewBinding.layoutPlayer.seekBarVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Only touches write the volume; programmatic setProgress calls from the volume
                // keys and initVolumeControl are ignored, so they do not write the stream volume a
                // second time.
                if (fromUserTouch) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean fromUserTouch) {

            }
        });

        // When the screen is recreated while the service still runs, the play button, equalizer,
        // rotation and cover are synced to the live stream instead of the idle defaults.
        registerPlayerReceiver();
        if (savedInstance != null && isPlayerActive()) {
            setPlayingState(RadioStreamManager.getInstance().isPlaying());
            RadioStreamPlayer.StreamInfo track = RadioStreamManager.getInstance().getStreamInfo();
            updateCoverArt(track != null? track.imgUrl : null);
        }
    }

    /**
     * Re-reads stream volume and maximum so the bar follows changes made outside this screen.
     */
    @Override
    public void onUpdateVolume() {
        super.onUpdateVolume();
        initVolumeControl();
    }

    @Override
    public void setUpRtlLayout() {
        super.setUpRtlLayout();
        // Mirroring the bar and both volume icons keeps low volume on the reading-start side in
        // right-to-left layouts.
        viewBinding.layoutPlayer.seekBarVolume.setScaleX(-1);
        viewBinding.layoutPlayer.imgVolumeMin.setScaleX(-1);
        viewBinding.layoutPlayer.imgVolumeMax.setScaleX(-1);
    }

    /**
     * A running service is told to stop; without one the shared stream manager is released
     * directly, so playback ends either way before the superclass exits.
     */
    @Override
    public void onExitApp() {
        SettingManager.setAppActive(this, false);
        resetState();

        if (isPlayerActive()) {
            startPlayerService(".action.ACTION_STOP");
        } else {
            RadioStreamManager.getInstance().release();
        }

        super.onExitApp();
    }

    /**
     * Matching ignores case. The loading checks, the reset-info or buffering pair and the final
     * chain are separate blocks, but each action string matches at most one test. The value is the
     * long extra sent with the broadcast, or -1 when it is absent, and only buffering and sleep
     * mode read it.
     */
    public void handlePlayerAction(String action, long value) {
        if (action.equalsIgnoreCase(".action.ACTION_LOADING")) {
            setLoading(true);
        }

        if (action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setLoading(false);
        }

        // Passing null makes updateCoverArt fall back to the current station's artwork, or to the
        // placeholder when there is none.
        if (action.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            updateTrackInfo();
            updateCoverArt(null);
        } else if (action.equalsIgnoreCase(".action.ACTION_BUFFERING")) {
            setLoading(false);
            showBuffering(value);
        }

        if (action.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            showPlaybackEnded();
            updateCoverArt(null);
        } else if (action.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            setPlayingState(false);
        } else if (action.equalsIgnoreCase(".action.ACTION_PLAY")) {
            setPlayingState(true);
        } else if (action.equalsIgnoreCase(".action.ACTION_STOP") ||
                action.equalsIgnoreCase(".action.ACTION_ERROR")) {
            setPlayingState(false);
            viewBinding.layoutPlayer.tvSleepTimer.setVisibility(View.INVISIBLE);
            if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                showToast(NetworkUtils.isOnline(this) ?
                        R.string.info_play_error :
                        R.string.info_connect_to_play);
            }
        } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            updateTrackInfo();
        } else if(action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")){
            updateSleepTimer(value);
        }
    }

    /**
     * An empty URL falls back to the current station's artwork; if that is empty too, the
     * placeholder is restored. Circular styles load through the circle transform with the round
     * placeholder, and others load rectangular.
     */
    public void updateCoverArt(String url) {
        if(TextUtils.isEmpty(url)){
            RadioModel selection = RadioStreamManager.getInstance().getCurrentRadio();
            url = (selection != null) ? selection.getArtWork(urlEndPoint) : null;
        }

        if (!TextUtils.isEmpty(url)) {
            if (playerStyle == 2 || playerStyle == 3 || playerStyle == 5 || playerStyle == 6) {
                GlideImageLoader.displayImage(this, viewBinding.layoutPlayer.imgCover, url, circleTransform, R.drawable.ic_big_circle_img_default);
            } else {
                GlideImageLoader.displayImage(this, viewBinding.layoutPlayer.imgCover, url, R.drawable.ic_big_rect_img_default);
            }
        } else {
            resetCoverArt();
        }
    }

    /**
     * The null check keeps the receiver from being registered twice; onDestroy unregisters it and
     * sets the field back to null.
     */
    public void registerPlayerReceiver() {
        if (playerReceiver != null) {
            return;
        }

        playerReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter action is the package name followed by the shared broadcast suffix, which
        // PlayerReceiver checks again before dispatching.
        filter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        registerReceiver(playerReceiver, filter);
    }

    /**
     * Hides the play-status layout in both cases. Loading shows the progress view and stops the
     * equalizer; finishing hides the progress view only if it is visible and shows the buffering
     * text.
     */
    public void setLoading(boolean isLoading) {
        viewBinding.layoutPlayer.layoutPlayStatus.setVisibility(View.INVISIBLE);
        viewBinding.layoutPlayer.tvBuffering.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        if (isLoading) {
            viewBinding.layoutPlayer.loadingProgress.setVisibility(View.VISIBLE);
            viewBinding.layoutPlayer.loadingProgress.show();
            if (viewBinding.layoutPlayer.equalizer.isAnimating()) {
                viewBinding.layoutPlayer.equalizer.stopBars();
            }
        } else {
            if (viewBinding.layoutPlayer.loadingProgress.getVisibility() == View.VISIBLE) {
                viewBinding.layoutPlayer.loadingProgress.hide();
                viewBinding.layoutPlayer.loadingProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void playStation(RadioModel station) {
        try {
            // The play action is sent only when setCurrentRadio accepts the station. Any exception
            // stops the service.
            if (RadioStreamManager.getInstance().setCurrentRadio(station)) {
                startPlayerService(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            startPlayerService(".action.ACTION_STOP");
        }
    }

    /**
     * Offline, a prepared stream is stopped and the user is asked to connect. Online with a
     * prepared stream it does nothing. Otherwise it takes the stored list for argument 9 and does
     * nothing when that list is null or empty.
     */
    public void startPlayback() {
        if (!NetworkUtils.isOnline(this)) {
            if (RadioStreamManager.getInstance().isPrepared()) {
                startPlayerService(".action.ACTION_STOP");
            }
            showToast(R.string.info_connect_to_play);
        } else {
            if (RadioStreamManager.getInstance().isPrepared()) {
                return;
            }

            ArrayList<RadioModel> radioModelHistory = dataManager.getListRadio(9);

            if (radioModelHistory != null && radioModelHistory.size() > 0) {
                // The manager receives a clone of the list, so later changes to either list do not
                // reach the other.
                ArrayList<RadioModel> list = (ArrayList<RadioModel>) radioModelHistory.clone();
                RadioStreamManager.getInstance().setListRadios(list);

                // The first entry of the list is always the station played.
                playStation(radioModelHistory.get(0));
                updateTrackInfo();
            }
        }
    }

    /**
     * Stream metadata wins when present: a non-empty track title replaces the station name, and a
     * non-empty artist replaces the station tags. With no selected station both lines show the
     * unknown text.
     */
    public void updateTrackInfo() {
        try {
            RadioModel radioModel = dataManager.getSelectedRadio();

            // Selecting the name view lets a TextView marquee scroll long titles.
            viewBinding.layoutPlayer.tvRadioName.setSelected(true);
            if (radioModel != null) {
                RadioStreamPlayer.StreamInfo track = RadioStreamManager.getInstance().getStreamInfo();

                String title = (track == null || TextUtils.isEmpty(track.title))? radioModel.getName() : track.title;
                String subTitle = (track == null || TextUtils.isEmpty(track.artist)) ? radioModel.getTags() : track.artist;

                viewBinding.layoutPlayer.tvRadioName.setText(title);
                viewBinding.layoutPlayer.tvRadioInfo.setText(subTitle);
            } else {
                viewBinding.layoutPlayer.tvRadioName.setText(R.string.title_unknown);
                viewBinding.layoutPlayer.tvRadioInfo.setText(R.string.title_unknown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ended title with an empty subtitle, then asks the service to stop.
     */
    public void showPlaybackEnded() {
        viewBinding.layoutPlayer.tvRadioName.setText(R.string.info_radio_ended_title);
        viewBinding.layoutPlayer.tvRadioInfo.setText("");
        startPlayerService(".action.ACTION_STOP");
    }

    /**
     * A positive progress such as 45 becomes "45%" inside the buffering format string; 0 or -1
     * keeps the previous text. Rotation and equalizer stop while buffering.
     */
    public void showBuffering(long progress) {
        viewBinding.layoutPlayer.tvBuffering.setVisibility(View.VISIBLE);
        viewBinding.layoutPlayer.layoutPlayStatus.setVisibility(View.INVISIBLE);
        stopRotation();

        if (progress > 0) {
            String bufferingMsg = String.format(getString(R.string.format_buffering), String.valueOf(progress + "%"));
            viewBinding.layoutPlayer.tvBuffering.setText(bufferingMsg);
        }

        if (viewBinding.layoutPlayer.equalizer.isAnimating()) {
            viewBinding.layoutPlayer.equalizer.stopBars();
        }
    }

    /**
     * Switches from the buffering text to the play-status layout and sets the pause icon while
     * playing or the play icon otherwise. The equalizer follows the state, and styles 3 and 6 also
     * start or stop the cover rotation.
     */
    public void setPlayingState(boolean isPlaying) {
        viewBinding.layoutPlayer.layoutPlayStatus.setVisibility(View.VISIBLE);
        viewBinding.layoutPlayer.tvBuffering.setVisibility(View.INVISIBLE);

        int playIconRes = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        viewBinding.layoutPlayer.fbPlay.setImageResource(playIconRes);

        if (isPlaying) {
            viewBinding.layoutPlayer.equalizer.animateBars();
        } else {
            viewBinding.layoutPlayer.equalizer.stopBars();
        }

        if (playerStyle == 3 || playerStyle == 6) {
            if (isPlaying) {
                startRotation();
            } else {
                stopRotation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        AbstractModel selection = RadioStreamManager.getInstance().getCurrentRadio();
        if (selection == null) {
            selection = dataManager.getSelectedRadio();
        }
        if (selection != null) {
            selection.getName();
        }

        // The play button is the only view registered with this listener, and it toggles playback.
        if (v.getId() == R.id.fb_play) {
            togglePlayback();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            // Search is always hidden; the ad-consent item appears only when the consent library
            // reports the user as in the EEA or of unknown location. Any failure returns false, so
            // the menu is not shown.
            menu.findItem(R.id.action_search).setVisible(false);
            boolean canRequestAds = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
            menu.findItem(R.id.action_setting_ads).setVisible(canRequestAds);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Leaving this screen stops playback through the service; a recreation for a configuration
        // change keeps it for the new screen. The rotation and receiver are then torn down before
        // the superclass finishes.
        if (isPlayerActive() && !isChangingConfigurations()) {
            startPlayerService(".action.ACTION_STOP");
        }

        stopRotation();
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are always consumed and step the volume through this screen's own bar.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            increaseVolume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            decreaseVolume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (NetworkUtils.isOnline(this) && isPlayerActive() && RadioStreamManager.getInstance().isPlaying()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play needs a prepared but paused stream, so pressing it while already playing does
            // not toggle to pause.
            if (NetworkUtils.isOnline(this) && isPlayerActive() && RadioStreamManager.getInstance().isPrepared() && !RadioStreamManager.getInstance().isPlaying()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (NetworkUtils.isOnline(this) && isPlayerActive()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sleep_mode) {
            showDialogSleepMode();
        } else if (id == R.id.action_rate_me) {
            // Builds the store page for this app's own package and records that the user has
            // rated.
            final String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            ShareUtils.openUrl(this, url);
            SettingManager.setRated(this, true);
        } else if (id == R.id.action_term_of_use) {
            final String url = "https://radio-templates.example/radio-terms.html";
            final String title = getString(R.string.title_term_of_use);
            openWebPage(title, url);
        } else if (id == R.id.action_privacy_policy) {
            final String url = "https://radio-templates.example/radio-privacy.html";
            final String title = getString(R.string.title_privacy_policy);
            openWebPage(title, url);
        } else if (id == R.id.action_setting_ads) {
            AdsManager.getInstance().showConsentDialog(this, null);
        }
        // Every selection, handled or not, still reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raises by one step and clamps at the maximum: with 14 of 15 it becomes 15, and at 15 it
     * stays 15. Bar and stream are set together so they agree.
     */
    public void increaseVolume() {
        try {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = (currentVolume + 1 < maxVolume) ? currentVolume + 1 : maxVolume;
            viewBinding.layoutPlayer.seekBarVolume.setProgress(currentVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers by one step and clamps at zero: 1 becomes 0, and 0 stays 0.
     */
    public void decreaseVolume() {
        try {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentVolume = (currentVolume - 1 > 0) ? currentVolume - 1 : 0;
            viewBinding.layoutPlayer.seekBarVolume.setProgress(currentVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bar's range to the stream's maximum before its progress, so the current volume
     * falls inside the range.
     */
    public void initVolumeControl() {
        try {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            viewBinding.layoutPlayer.seekBarVolume.setMax(maxValue);
            viewBinding.layoutPlayer.seekBarVolume.setProgress(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the player broadcasts registered in registerPlayerReceiver and forwards them to
     * this screen.
     */
    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            try{
                String action = intent.getAction();
                // The package-qualified action is checked again here, and a missing or empty
                // KEY_ACTION extra is ignored.
                if (!TextUtils.isEmpty(action) && action.equals(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")) {
                    String playerAction = intent.getStringExtra("KEY_ACTION");
                    if (!TextUtils.isEmpty(playerAction)) {
                        // Cover-art updates carry a string value and go straight to
                        // updateCoverArt; every other action carries a long value, -1 when absent.
                        if (playerAction.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                            String coverArt = intent.getStringExtra("value");
                            updateCoverArt(coverArt);
                        } else {
                            long value = intent.getLongExtra("value", -1);
                            handlePlayerAction(playerAction, value);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
