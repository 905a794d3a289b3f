/*
 * Runs playback as a started service. onStartCommand turns each incoming action into calls on the
 * shared RadioStreamManager, and each RadioStreamPlayer it creates reports back through
 * onPlayerAction, which updates the station and sends the broadcast. The sleep countdown runs on a
 * main-thread Handler, so it and the start commands use sleepRemaining on one thread. Explicit
 * stops, the end of the timer and a null station all go through stopPlayer, which also ends the
 * service.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.mitaro.fm.radio.ukraine.model.RadioModel;

/**
 * Plays the current station of RadioStreamManager. It takes the actions that the screens send and
 * broadcasts each player event to them as packageName + ".action.ACTION_BROADCAST_PLAYER".
 */
public class RadioPlayerService extends Service implements RadioStreamPlayer.OnPlayerListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long sleepRemaining;
    /**
     * Ticks once a second. With 5 minutes set, 300000 ms become 299000 after the first tick. The
     * tick that reaches 0 or below stops playback instead of posting again, and the broadcast
     * value is clamped to 0.
     */
    private final Runnable sleepTick = new Runnable() {
        @Override
        public void run() {
            sleepRemaining -= 1000;
            onPlayerAction(".action.ACTION_UPDATE_SLEEP_MODE", Math.max(sleepRemaining, 0));
            if (sleepRemaining <= 0) {
                stopPlayer();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intent actions carry the package name as a prefix; removing it leaves the suffix matched
        // below. A null intent or action gives "", which matches no case.
        String action = intent != null && intent.getAction() != null ? intent.getAction().replace(getPackageName(), "") : "";
        RadioStreamManager manager = RadioStreamManager.getInstance();
        switch (action) {
            case ".action.ACTION_PLAY":
                play(manager.getCurrentRadio());
                break;
            case ".action.ACTION_NEXT":
            case ".action.ACTION_PREVIOUS":
                if (manager.getCurrentRadio() != null) {
                    // nextRadio(true) steps forward and false steps back; nothing happens while no
                    // station is current.
                    play(manager.nextRadio(action.equals(".action.ACTION_NEXT")));
                }
                break;
            case ".action.ACTION_TOGGLE_PLAYBACK":
                if (manager.isPrepared()) {
                    if (manager.isPlaying()) {
                        manager.getPlayer().pause();
                    } else {
                        manager.getPlayer().start();
                    }
                }
                break;
            case ".action.ACTION_CONNECTION_LOST":
                if (manager.isPlaying()) {
                    manager.getPlayer().pause();
                }
                onPlayerAction(action, -1);
                break;
            case ".action.ACTION_UPDATE_SLEEP_MODE":
                // Any running countdown is dropped first, so a new setting restarts it, and 0
                // minutes only cancels it after broadcasting 0.
                handler.removeCallbacks(sleepTick);
                sleepRemaining = SettingManager.getSleepMode(this) * 60000L;
                onPlayerAction(action, sleepRemaining);
                if (sleepRemaining > 0) {
                    handler.postDelayed(sleepTick, 1000);
                }
                break;
            case ".action.ACTION_STOP":
                stopPlayer();
                break;
        }
        return START_NOT_STICKY;
    }

    private void play(RadioModel radio) {
        if (radio == null) {
            stopPlayer();
            return;
        }
        // Each play builds a fresh player; setPlayer releases the previous one before storing it.
        RadioStreamPlayer player = new RadioStreamPlayer(this);
        RadioStreamManager.getInstance().setPlayer(player);
        onPlayerAction(".action.ACTION_LOADING", -1);
        try {
            player.play(radio.getLinkRadio());
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to start goes through the player's own error path, so it ends in the same
            // ACTION_ERROR handling and release as a stream error.
            player.onError(null, 0, 0);
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(sleepTick);
        // Releasing also forgets the current station, so a later ACTION_PLAY gets null and stops
        // again.
        RadioStreamManager.getInstance().release();
        onPlayerAction(".action.ACTION_STOP", -1);
        stopSelf();
    }

    @Override
    public void onPlayerAction(String action, long value) {
        RadioStreamPlayer.StreamInfo info = RadioStreamManager.getInstance().getStreamInfo();
        if (action.equals(".action.ACTION_ERROR")) {
            // A failed stream is let go, so the same station can be chosen again.
            handler.removeCallbacks(sleepTick);
            RadioStreamManager.getInstance().release();
        } else if (action.equals(".action.ACTION_PLAY")) {
            RadioModel radio = RadioStreamManager.getInstance().getCurrentRadio();
            if (radio != null) {
                // The history write runs on the shared single-thread executor, off the main
                // thread. The station is captured first, so a later change of station does not
                // alter what is saved.
                ThreadManager.getInstance().getExecutor().execute(() -> DataManager.getInstance(this).addToHistory(radio));
            }
        } else if (action.equals(".action.ACTION_UPDATE_INFO") || action.equals(".action.ACTION_RESET_INFO")) {
            // The station's metadata is the whole StreamTitle, "artist - title"; a reset clears it.
            RadioModel radio = RadioStreamManager.getInstance().getCurrentRadio();
            if (radio != null && info != null) {
                // For example, artist "Band" and title "Song" give "Band - Song"; an empty artist
                // leaves just the title.
                radio.setMetaData(TextUtils.isEmpty(info.artist) ? info.title : info.artist + " - " + info.title);
            }
        }
        Intent intent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        intent.putExtra("KEY_ACTION", action);
        intent.putExtra("value", value);
        sendBroadcast(intent);
        // UPDATE_INFO is followed by a second broadcast whose value extra is the cover URL as a
        // String, possibly empty, rather than a long.
        if (action.equals(".action.ACTION_UPDATE_INFO") && info != null) {
            Intent cover = new Intent(intent.getAction());
            cover.putExtra("KEY_ACTION", ".action.ACTION_UPDATE_COVER_ART");
            cover.putExtra("value", info.imgUrl);
            sendBroadcast(cover);
        }
    }

    @Override
    public void onDestroy() {
        // Without this, a pending tick would still run on the main looper after the service is
        // gone.
        handler.removeCallbacks(sleepTick);
        super.onDestroy();
    }
}
