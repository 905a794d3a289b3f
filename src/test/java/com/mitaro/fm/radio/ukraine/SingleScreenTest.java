/*
 * Robolectric tests of the single-station screen. startSingle seeds play history, and optionally a
 * UI configuration, in the DataManager singleton before launching, so the shown station, cover
 * shape and backgrounds come from that state. Playback is driven through the play button, key
 * events and player broadcasts, and checked through RadioStreamManager and the player views. The
 * tests cover the start screen, styling, the network check, player events, volume and media keys,
 * and stopping on exit or destroy.
 */
package com.mitaro.fm.radio.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.mitaro.fm.radio.ukraine.model.RadioModel;
import com.mitaro.fm.radio.ukraine.model.UIConfigModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import unnamed.ActivitySingleRadioBinding;
import unnamed.DataManager;
import unnamed.RadioStreamManager;

public class SingleScreenTest extends RadioTestSupport {
    /**
     * Kept so tests can recreate or destroy the activity.
     */
    private ActivityController<XSingleRadioMainActivity> controller;
    private XSingleRadioMainActivity single;

    private ActivitySingleRadioBinding.PlayerBinding player() {
        return single.viewBinding.layoutPlayer;
    }

    /** Starts the single screen after these stations were played, the last one first, with this ui.json. */
    private void startSingle(UIConfigModel ui, RadioModel... history) throws Exception {
        // The singleton was cleared in setup, so this builds it; seeding must happen before start
        // because the screen reads it while it is created.
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        for (RadioModel radio : history) {
            data.addToHistory(radio);
        }
        // A null ui keeps whatever configuration the DataManager already has; otherwise the
        // private uiConfigModel field is replaced through reflection.
        if (ui != null) {
            Field field = DataManager.class.getDeclaredField("uiConfigModel");
            field.setAccessible(true);
            field.set(data, ui);
        }
        controller = start(XSingleRadioMainActivity.class);
        single = controller.get();
    }

    private static RadioModel station(int id, String name, String art) {
        // The stream URL matches one registered in setUpHost, so only ids 1 to 12 can be prepared.
        return new RadioModel(id, name, "folk, hits", "http://localhost:8787/streams/" + id + ".mp3", art);
    }

    private int coverRes() {
        return shadowOf(player().imgCover.getDrawable()).getCreatedFromResId();
    }

    private void playerAction(String action, long value) throws Exception {
        // The action travels in KEY_ACTION and its number in value, on an intent action prefixed
        // with this app's package name.
        single.sendBroadcast(new Intent(single.getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
                .putExtra("KEY_ACTION", action).putExtra("value", value));
        settle();
    }

    @Test
    public void startShowsLastPlayedStationOrUnknown() throws Exception {
        // With no history the screen shows "Unknown" and the default circle cover.
        startSingle(null);
        assertEquals("Unknown", player().tvRadioName.getText().toString());
        assertEquals(R.drawable.ic_big_circle_img_default, coverRes());
        // Stations are added in argument order, so the last one given, station 12, is the one
        // shown.
        startSingle(null, station(9, "Carpathian Echo", null), station(12, "Podillia Folk Hits", null));
        assertEquals("Podillia Folk Hits", player().tvRadioName.getText().toString());
        assertEquals("folk, hits", player().tvRadioInfo.getText().toString());
    }

    @Test
    public void coverShapeFollowsPlayerStyleAndFullBackgroundIsTransparent() throws Exception {
        // With these configuration values the default cover is the rectangle and the background
        // overlay is gone; an empty art string still falls back to the default drawable.
        startSingle(new UIConfigModel(0, 1, 5, 3), station(6, "Hutsul Folk Radio", ""));
        assertEquals(R.drawable.ic_big_rect_img_default, coverRes());
        assertEquals(View.GONE, single.viewBinding.viewBgOverlay.getVisibility());
        // With these values the cover is the circle and the player's content background is fully
        // transparent.
        startSingle(new UIConfigModel(1, 5, 5, 3));
        assertEquals(R.drawable.ic_big_circle_img_default, coverRes());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) player().layoutContent.getBackground()).getColor());
    }

    @Test
    public void playButtonPlaysHistoryThenTogglesAndNeedsNetwork() throws Exception {
        startSingle(null, station(3, "Odesa Sea Breeze", ""), station(1, "Kyiv Hits FM", ""));
        // Offline, the play press only shows the connect toast and leaves the player inactive.
        setOnline(false);
        player().fbPlay.performClick();
        assertEquals("Connect to the internet to play this station", ShadowToast.getTextOfLatestToast());
        assertFalse(single.isPlayerActive());
        setOnline(true);
        player().fbPlay.performClick();
        settle();
        // Online, the station added last, id 1, plays, and the player list holds the two history
        // stations.
        assertEquals(1, RadioStreamManager.getInstance().getCurrentRadio().getId());
        assertEquals(2, RadioStreamManager.getInstance().getListRadios().size());
        assertTrue(RadioStreamManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_pause_white_36dp, shadowOf(player().fbPlay.getDrawable()).getCreatedFromResId());
        // While playing, the equalizer animates and a rotation animation exists; after the pause
        // both stop and the field returns to null.
        assertTrue(player().equalizer.isAnimating());
        Field rotation = XSingleRadioMainActivity.class.getDeclaredField("rotateAnimation");
        rotation.setAccessible(true);
        assertNotNull(rotation.get(single));
        player().fbPlay.performClick();
        settle();
        assertFalse(RadioStreamManager.getInstance().isPlaying());
        assertFalse(player().equalizer.isAnimating());
        assertNull(rotation.get(single));
    }

    @Test
    public void playerEventsShowInThePlayer() throws Exception {
        startSingle(null, station(1, "Kyiv Hits FM", ""));
        player().fbPlay.performClick();
        settle();
        // The listener callbacks are called directly to simulate buffering at 55%.
        RadioStreamManager.getInstance().getPlayer().onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        RadioStreamManager.getInstance().getPlayer().onBufferingUpdate(null, 55);
        settle();
        assertEquals("Buffering 55%", player().tvBuffering.getText().toString());
        assertEquals(View.VISIBLE, player().tvBuffering.getVisibility());
        playerAction(".action.ACTION_LOADING", -1);
        assertEquals(View.VISIBLE, player().loadingProgress.getVisibility());
        // 65000 ms is one minute and five seconds, shown as "01:05".
        playerAction(".action.ACTION_UPDATE_SLEEP_MODE", 65000);
        assertEquals("01:05", player().tvSleepTimer.getText().toString());
        playerAction(".action.ACTION_UPDATE_SLEEP_MODE", 0);
        // A zero value hides the sleep timer as INVISIBLE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, player().tvSleepTimer.getVisibility());
        // A broadcast whose action carries another package prefix must be ignored, leaving the
        // station name unchanged.
        single.sendBroadcast(new Intent("com.other.app.action.ACTION_BROADCAST_PLAYER").putExtra("KEY_ACTION", ".action.ACTION_COMPLETE"));
        settle();
        assertEquals("Kyiv Hits FM", player().tvRadioName.getText().toString());
        // Completion replaces the station name with the ended text and leaves the player inactive.
        RadioStreamManager.getInstance().getPlayer().onCompletion(null);
        settle();
        assertEquals("The radio has ended", player().tvRadioName.getText().toString());
        assertFalse(single.isPlayerActive());
        playerAction(".action.ACTION_ERROR", -1);
        assertEquals("This station can't be played now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeBarAndKeysFollowTheMusicStreamWithinItsRange() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Starting at the maximum, volume up is still consumed but leaves the level at max; at 0,
        // volume down leaves it at 0.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        startSingle(null);
        assertEquals(max, player().seekBarVolume.getMax());
        assertTrue(single.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertTrue(single.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        single.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        // From 0, volume up raises the level to 1, and the bar follows.
        assertEquals(1, player().seekBarVolume.getProgress());
        // Moving the seek bar by one step writes the new level, 2, back to the music stream.
        player().seekBarVolume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mediaKeysToggleAndExitOrDestroyStopsThePlayer() throws Exception {
        startSingle(null, station(2, "Lviv Rock Wave", ""));
        player().fbPlay.performClick();
        settle();
        // This play key, sent with a real event while playing, is not consumed.
        assertFalse(single.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        assertTrue(single.onKeyDown(KeyEvent.KEYCODE_MEDIA_PAUSE, null));
        settle();
        assertFalse(RadioStreamManager.getInstance().isPlaying());
        assertTrue(single.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, null));
        settle();
        assertTrue(RadioStreamManager.getInstance().isPlaying());
        assertTrue(single.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null));
        settle();
        assertFalse(RadioStreamManager.getInstance().isPlaying());
        // Back finishes the screen and stops the player.
        single.onBackPressed();
        settle();
        assertTrue(single.isFinishing());
        assertFalse(single.isPlayerActive());
        startSingle(null);
        player().fbPlay.performClick();
        settle();
        // Recreating the activity must keep the stream playing.
        controller.recreate();
        settle();
        assertTrue(RadioStreamManager.getInstance().isPlaying());
        // Destroying the activity must stop the player.
        controller.destroy();
        settle();
        assertFalse(single.isPlayerActive());
    }
}
