/*
 * Robolectric tests for playback started from the multi-station main screen. play starts the
 * activity and taps a row, after which the state is read from the RadioStreamManager singleton and
 * from the mini player and full player in the bottom sheet. Player callbacks are invoked directly
 * on the RadioStreamPlayer, and settle delivers the resulting service intents and main-looper work
 * before each check. Covered are skipping with wrap-around, pause toggling, stream song text
 * shared with the single screen, volume and media keys, loss and return of the network, back and
 * destroy stopping the player, and the interstitial counter. play must run first in each test,
 * since it assigns controller and main.
 */
package com.mitaro.fm.radio.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mitaro.fm.radio.ukraine.model.RadioModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.ActionCallback;
import unnamed.AdsManager;
import unnamed.MainActivityBinding;
import unnamed.RadioStreamManager;
import unnamed.RadioStreamPlayer;

public class MultiScreenPlaybackTest extends RadioTestSupport {
    /**
     * Kept so a test can destroy the same activity it played from.
     */
    private ActivityController<XMultiRadioMainActivity> controller;
    private XMultiRadioMainActivity main;

    private MainActivityBinding.BottomPlayerBinding mini() {
        // The bottom player binding holds both the mini player views and, inside layoutDragDrop,
        // the full player views.
        return ((MainActivityBinding) main.viewBinding).bottomPlayer;
    }

    private RadioStreamManager player() {
        return RadioStreamManager.getInstance();
    }

    /** Starts the main screen and plays a top chart station by tapping its row. */
    private void play(String station) throws Exception {
        controller = start(XMultiRadioMainActivity.class);
        main = controller.get();
        click(main, station);
        settle();
    }

    private static int shownRes(ImageView view) {
        // Compares icons by the drawable resource they were created from, such as the play or
        // pause icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String fullPlayerText(int id) {
        // Looks ids up only inside the full player layout, so a view with the same id elsewhere in
        // the window is not matched.
        return ((TextView) mini().layoutDragDrop.findViewById(id)).getText().toString();
    }

    private int sheetState() {
        // Idling the main looper for two seconds lets the sheet animation finish, so the state
        // read is the final one rather than a settling state.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return BottomSheetBehavior.from(mini().getRoot()).getState();
    }

    @Test
    public void tapOnStationPlaysItInTheMiniPlayerAndHistory() throws Exception {
        play("Kyiv Hits FM");
        // The tapped first row is station 1, and the whole list of 12 stations is handed to the
        // player for skipping.
        assertEquals(1, player().getCurrentRadio().getId());
        assertTrue(player().isPlaying());
        assertEquals(12, player().getListRadios().size());
        assertEquals(View.VISIBLE, mini().getRoot().getVisibility());
        assertEquals("Kyiv Hits FM", mini().tvRadioName.getText().toString());
        assertEquals("pop, hits", mini().tvRadioInfo.getText().toString());
        assertEquals(R.drawable.ic_pause_white_36dp, shownRes(mini().btnSmallPlay));
        // The played station also becomes the selected station in the data manager.
        assertEquals(1, main.dataManager.getSelectedRadio().getId());
        RadioStreamPlayer stream = player().getPlayer();
        click(main, "Kyiv Hits FM");
        settle();
        // Tapping the station that is already playing must keep the same RadioStreamPlayer instead
        // of creating a new one.
        assertSame(stream, player().getPlayer());
        // Offline, a tap shows a toast instead of starting playback.
        setOnline(false);
        click(main, "Lviv Rock Wave");
        assertEquals("Connect to the internet to play this station", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamSongShowsInBothPlayersAndTheSingleScreen() throws Exception {
        play("Odesa Sea Breeze");
        // Song metadata arrives from the stream asynchronously, so this polls up to 200 times with
        // 20 ms sleeps, about four seconds, settling between tries.
        for (int i = 0; i < 200 && !"Hanna Koval - Summer in Odesa".contentEquals(mini().tvRadioInfo.getText()); i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals("Hanna Koval - Summer in Odesa", mini().tvRadioInfo.getText().toString());
        assertEquals("Hanna Koval - Summer in Odesa", fullPlayerText(R.id.tv_info));
        XSingleRadioMainActivity single = start(XSingleRadioMainActivity.class).get();
        // The single screen splits "artist - song" into the song as the name line and the artist
        // as the info line.
        assertEquals("Summer in Odesa", single.viewBinding.layoutPlayer.tvRadioName.getText().toString());
        assertEquals("Hanna Koval", single.viewBinding.layoutPlayer.tvRadioInfo.getText().toString());
        RadioModel odesa = player().getCurrentRadio();
        click(main, "Kyiv Hits FM");
        settle();
        // Switching to another station must clear the song held on the station just left.
        assertNull(odesa.getMetaData()); // a station left keeps no song
    }

    @Test
    public void miniPlayerSkipsWrappingAtTheListEndsAndTogglesPause() throws Exception {
        play("Kyiv Hits FM");
        // From the first station, previous wraps to station 12, the last in the list, and next
        // then wraps back to station 1.
        mini().btnSmallPrev.performClick();
        settle();
        assertEquals(12, player().getCurrentRadio().getId());
        assertEquals("Podillia Folk Hits", mini().tvRadioName.getText().toString());
        mini().btnSmallNext.performClick();
        settle();
        assertEquals(1, player().getCurrentRadio().getId());
        // The play button toggles pause and resume, and its icon follows the state.
        mini().btnSmallPlay.performClick();
        settle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shownRes(mini().btnSmallPlay));
        mini().btnSmallPlay.performClick();
        settle();
        assertTrue(player().isPlaying());
    }

    @Test
    public void miniPlayerTapExpandsFullPlayerWhoseVolumeKeysWorkUntilBack() throws Exception {
        play("Lviv Rock Wave");
        // Tapping the mini player must expand the bottom sheet into the full player.
        mini().layoutSmallPlayer.performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        assertEquals("Lviv Rock Wave", fullPlayerText(R.id.tv_name));
        AudioManager audio = main.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // While the sheet is expanded, volume up is consumed and raises the music stream from 3 to
        // 4, and the full player's volume bar follows.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, ((android.widget.SeekBar) main.findViewById(R.id.seek_volume)).getProgress());
        // Back collapses the expanded sheet instead of finishing the activity.
        main.onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertFalse(main.isFinishing());
        // With the sheet collapsed, the activity does not consume this volume key event.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void playerEventsReachBothPlayers() throws Exception {
        play("Kyiv Hits FM");
        RadioStreamPlayer stream = player().getPlayer();
        // The listener callbacks are called directly with a null MediaPlayer to simulate buffering
        // at 40%, which both players must show.
        stream.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        stream.onBufferingUpdate(null, 40);
        settle();
        assertEquals("Buffering 40%", fullPlayerText(R.id.tv_buffering));
        assertEquals(View.VISIBLE, mini().progressLoading.getVisibility());
        // On completion both players show the ended text.
        stream.onCompletion(null);
        settle();
        assertEquals("The radio has ended", mini().tvRadioInfo.getText().toString());
        assertEquals("The radio has ended", fullPlayerText(R.id.tv_info));
        // An error hides the mini player, shows a toast and leaves no current station.
        stream.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        assertEquals(View.GONE, mini().getRoot().getVisibility());
        assertEquals("This station can't be played now", ShadowToast.getTextOfLatestToast());
        assertNull(player().getCurrentRadio());
    }

    @Test
    public void mediaKeysSkipAndToggle() throws Exception {
        play("Kyiv Hits FM");
        // Media next moves from station 1 to 2, and media previous at the end moves back to 1.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, null));
        settle();
        assertEquals(2, player().getCurrentRadio().getId());
        // This play key, sent with a real event while playing, is not consumed.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PAUSE, null));
        settle();
        assertFalse(player().isPlaying());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, null));
        settle();
        assertTrue(player().isPlaying());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null));
        settle();
        assertFalse(player().isPlaying());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, null));
        settle();
        assertEquals(1, player().getCurrentRadio().getId());
    }

    @Test
    public void lostNetworkPausesAndItsReturnPlaysAgain() throws Exception {
        play("Kyiv Hits FM");
        // setOnline also broadcasts the connectivity change, so the player reacts by pausing and
        // showing the ended text.
        setOnline(false);
        settle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shownRes(mini().btnSmallPlay));
        assertEquals("The radio has ended", mini().tvRadioInfo.getText().toString());
        // Skipping while offline is refused with the connect toast.
        mini().btnSmallNext.performClick();
        assertEquals("Connect to the internet to play this station", ShadowToast.getTextOfLatestToast());
        // When the network returns, the same station, id 1, plays again without a tap.
        setOnline(true);
        settle();
        assertTrue(player().isPlaying());
        assertEquals(1, player().getCurrentRadio().getId());
    }

    @Test
    public void backClosesDetailScreenThenExitsAndStopsThePlayer() throws Exception {
        play("Kyiv Hits FM");
        // A search opens a detail screen over the tabs; the first back closes it, and the second
        // back finishes the activity and stops the player.
        main.searchView.setQuery("news", true);
        settle();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Radio Ukraine", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        settle();
        assertTrue(main.isFinishing());
        assertFalse(main.isPlayerActive());
        assertNull(player().getCurrentRadio());
        // Playing again and then destroying the activity must also stop the player.
        play("Kyiv Hits FM");
        controller.destroy();
        settle();
        assertFalse(main.isPlayerActive());
    }

    @Test
    public void everyNinthPlayRequestGoesThroughTheInterstitial() throws Exception {
        play("Kyiv Hits FM");
        int[] counts = new int[2];
        // This subclass counts interstitial requests and calls super so the normal callback path
        // still runs.
        main.adsHandler = new AdsManager() {
            @Override
            public void showInterstitial(ActionCallback callback) {
                counts[0]++;
                super.showInterstitial(callback);
            }
        };
        // The loop index numbers requests 2 to 8, the tap in play being request 1; none of these
        // eight shows the interstitial.
        for (int i = 2; i <= 8; i++) {
            main.runWithAd(() -> counts[1]++);
        }
        assertEquals(0, counts[0]);
        // The ninth request goes through the interstitial, and its action still runs, so the eight
        // counted actions are seven from the loop plus this one.
        main.runWithAd(() -> counts[1]++);
        assertEquals(1, counts[0]);
        assertEquals(8, counts[1]);
    }
}
