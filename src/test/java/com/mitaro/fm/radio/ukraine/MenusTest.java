/*
 * Robolectric tests of the main screens' menus and drawer and of the screens they open: the sleep
 * timer counting down and stopping playback, turning the timer off, rating, the privacy and ads
 * dialogs, the recorded-files list and the equalizer. Menus are built fresh and passed straight to
 * the activity's handlers rather than clicked. Time moves forward by idling the main Looper, which
 * also runs the player service's once-a-second sleep tick.
 */
package com.mitaro.fm.radio.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Optional;

import unnamed.RadioStreamManager;
import unnamed.SettingManager;

public class MenusTest extends RadioTestSupport {
    private XMultiRadioMainActivity main;

    private Menu optionsMenu(Activity activity) {
        // A new MenuBuilder on each call, filled by onCreateOptionsMenu, so item visibility
        // reflects the activity's state at that moment.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private void select(Activity activity, int itemId) {
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(itemId));
    }

    private void drawerItem(int itemId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Calls the navigation listener directly with the item from the drawer's menu instead of
        // tapping the view.
        main.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
    }

    private void chooseSleep(int position) throws Exception {
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the choice at that position in the list of the most recently shown dialog.
        choices.performItemClick(null, position, position);
        settle();
    }

    private String sleepText() {
        TextView timer = main.findViewById(R.id.layout_drag_drop).findViewById(R.id.tv_sleep_timer);
        // null stands for a hidden timer, so callers can check that it is off.
        return timer.getVisibility() == View.VISIBLE ? timer.getText().toString() : null;
    }

    private void playMain() throws Exception {
        // 30 is stored before start, so the next assertion shows that opening the main screen
        // resets the sleep mode to 0.
        SettingManager.setSleepMode(RuntimeEnvironment.getApplication(), 30);
        main = start(XMultiRadioMainActivity.class).get();
        assertEquals(0, SettingManager.getSleepMode(main));
        click(main, "Kyiv Hits FM");
        settle();
    }

    @Test
    public void sleepTimerCountsDownInThePlayerAndStopsPlaybackAtZero() throws Exception {
        playMain();
        select(main, R.id.action_sleep_mode);
        // Position 1 is the 5-minute choice, as the next assertion checks.
        chooseSleep(1);
        assertEquals(5, SettingManager.getSleepMode(main));
        assertEquals("05:00", sleepText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 61 s of idling run 61 one-second ticks: 300000 - 61000 = 239000 ms, shown as 03:59.
        assertEquals("03:59", sleepText());
        assertTrue(main.isPlayerActive());
        // Four more minutes exceed the 239 s that are left, so the tick that reaches 0 stops the
        // player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        settle();
        assertFalse(main.isPlayerActive());
    }

    @Test
    public void sleepTimerOffFromTheDrawerCancelsIt() throws Exception {
        playMain();
        drawerItem(R.id.action_sleep_mode);
        chooseSleep(1);
        drawerItem(R.id.action_sleep_mode);
        // Position 0 sets 0 minutes: the countdown is removed, the timer hides, and six minutes
        // later, past the earlier five, the station still plays.
        chooseSleep(0);
        assertEquals(0, SettingManager.getSleepMode(main));
        assertEquals(null, sleepText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertTrue(RadioStreamManager.getInstance().isPlaying());
    }

    @Test
    public void rateOpensTheStorePageAndRecordsIt() throws Exception {
        main = start(XMultiRadioMainActivity.class).get();
        // Pressing the positive button of the rating dialog opens the store page and sets the
        // rated flag in radio_settings.
        select(main, R.id.action_rate_me);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.mitaro.fm.radio.ukraine", store.getDataString());
        assertTrue(main.getSharedPreferences("radio_settings", 0).getBoolean("rated", false));
        XSingleRadioMainActivity single = start(XSingleRadioMainActivity.class).get();
        select(single, R.id.action_rate_me);
        // The single-station screen leads to the same page without the test pressing any dialog
        // button.
        assertEquals(store.getDataString(), shadowOf(single).getNextStartedActivity().getDataString());
    }

    @Test
    public void termsAndPrivacyShowTheirPageUnderTheirTitle() throws Exception {
        main = start(XMultiRadioMainActivity.class).get();
        select(main, R.id.action_privacy_policy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Privacy policy", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The page is a WebView placed as the first child of the dialog's custom panel.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("https://appmaker.example/radio-privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void adsSettingsShowTheConsentDialogAndSingleScreenHidesSearch() throws Exception {
        main = start(XMultiRadioMainActivity.class).get();
        assertTrue(optionsMenu(main).findItem(R.id.action_setting_ads).isVisible());
        select(main, R.id.action_setting_ads);
        assertEquals("Ads settings", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        Menu single = optionsMenu(start(XSingleRadioMainActivity.class).get());
        // The single-station screen hides search but still offers the ads settings item.
        assertFalse(single.findItem(R.id.action_search).isVisible());
        assertTrue(single.findItem(R.id.action_setting_ads).isVisible());
    }

    /** Runs the drawer's slide frame by frame, as the host's drawing would. */
    private static void slideDrawer(DrawerLayout drawer) {
        // 40 frames of 20 ms give the animation 800 ms to finish before the open state is checked.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensFromHomeClosesAndStartsRecordedAndEqualizer() throws Exception {
        main = start(XMultiRadioMainActivity.class).get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slideDrawer(drawer);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        // Choosing the home item from the open drawer closes it.
        drawerItem(R.id.nav_home);
        slideDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        drawerItem(R.id.nav_recorded);
        assertEquals(RecordedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawerItem(R.id.nav_equalizer);
        assertEquals(EqualizerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordedListsNewestFirstAndTapsPlayOrStop() throws Exception {
        // With no recordings yet, the empty-list text is visible.
        assertEquals(View.VISIBLE, Robolectric.setupActivity(RecordedActivity.class).findViewById(R.id.tv_no_result).getVisibility());
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "recorded");
        folder.mkdirs();
        File older = new File(folder, "morning.mp3");
        File newer = new File(folder, "evening.m4a");
        older.createNewFile();
        newer.createNewFile();
        // 1000000 ms after the epoch is far older than the new file's time, so the other file
        // sorts first.
        older.setLastModified(1000000);
        // A non-audio file, which the list of two must leave out.
        new File(folder, "notes.txt").createNewFile();
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can play
        // it; a 60000 ms duration is given for the file tapped below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newer.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecordedActivity recorded = Robolectric.setupActivity(RecordedActivity.class);
        ListView list = recorded.findViewById(R.id.list_recorded);
        assertEquals(2, list.getCount());
        assertEquals("evening.m4a", list.getItemAtPosition(0));
        // The activity's player field is read by reflection: tapping the row plays the file, and
        // tapping again stops it and clears the field.
        Field player = RecordedActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        list.performItemClick(null, 0, 0);
        assertTrue(((MediaPlayer) player.get(recorded)).isPlaying());
        list.performItemClick(null, 0, 0);
        assertEquals(null, player.get(recorded));
    }

    /** The host's equalizer effect: five bands of 60 Hz and up, levels from -15 to 15 dB, all at 0 at first. */
    @Implements(Equalizer.class)
    public static class HostEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // order() changes the parameter buffer itself, so the later getInt(4) for the band
            // index is read in native order too.
            switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
                case 1: // PARAM_LEVEL_RANGE
                    // Two shorts, -1500 and 1500 in millibels, fill the four bytes; flip makes
                    // them readable from the start.
                    return Optional.of((ByteBuffer) value.putShort((short) -1500).putShort((short) 1500).flip());
                case 2: // PARAM_BAND_LEVEL
                    // Two zero bytes, so every band level starts at 0.
                    return Optional.of(ByteBuffer.allocate(2));
                case 3: // PARAM_CENTER_FREQ
                    // Center frequencies in milliHertz grow fourfold per band: band 0 gives 60000
                    // (60 Hz), band 1 gives 60000 << 2 = 240000 (240 Hz), band 2 gives 960 Hz.
                    return Optional.of((ByteBuffer) value.putInt(60000 << (2 * parameter.getInt(4))).flip());
            }
            // Other parameters fall back to Robolectric's shadow.
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = HostEqualizer.class)
    public void equalizerBarSetsItsBandLevel() throws Exception {
        EqualizerActivity activity = Robolectric.setupActivity(EqualizerActivity.class);
        Field field = EqualizerActivity.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(activity);
        ViewGroup bands = activity.findViewById(R.id.layout_bands);
        // Each band has two views in the layout, a label followed by its bar.
        assertEquals(2 * equalizer.getNumberOfBands(), bands.getChildCount());
        assertTrue(((TextView) bands.getChildAt(0)).getText().toString().endsWith("Hz"));
        SeekBar first = (SeekBar) bands.getChildAt(1);
        short before = equalizer.getBandLevel((short) 0);
        // A DPAD_RIGHT key press moves the first bar up, which must raise band 0's level.
        first.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(equalizer.getBandLevel((short) 0) > before);
    }
}
