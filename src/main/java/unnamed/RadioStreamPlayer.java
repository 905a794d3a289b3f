/*
 * Wraps one MediaPlayer for one stream and turns its callbacks into action strings for an
 * OnPlayerListener. play starts asynchronous preparation, and alongside it a background thread
 * opens a second connection to the same URL to read song titles. Those titles reach the main
 * thread through a Handler post, so streamInfo and streamTitle change only there. onPrepared
 * starts playback by itself. release frees the MediaPlayer and disconnects the metadata
 * connection, and the released flag stops the reading loop and drops titles that were already
 * posted.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plays one stream with android.media.MediaPlayer and reports its events as player actions. */
public class RadioStreamPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /** What the stream tells of the song. MediaPlayer gives no stream titles, so the player reads its ICY metadata. */
    public static class StreamInfo {
        public String title;
        public String artist;
        public String imgUrl;
    }

    public interface OnPlayerListener {
        void onPlayerAction(String action, long value);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final StreamInfo streamInfo = new StreamInfo();
    private final OnPlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the reading thread sets it and release reads it from the caller's thread;
     * disconnecting it makes a blocked read throw, which ends the thread.
     */
    private volatile HttpURLConnection metaConnection;
    private volatile boolean released;
    /**
     * Last StreamTitle seen; because it starts as "", an initial empty title is not reported as a
     * reset.
     */
    private String streamTitle = "";
    private boolean loading;
    private boolean prepared;
    private boolean playing;
    private boolean buffering;

    public RadioStreamPlayer(OnPlayerListener listener) {
        this.listener = listener;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    public void play(String url) throws Exception {
        loading = true;
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
        new Thread(() -> readMetadata(url)).start();
    }

    /** Reads the stream's ICY metadata blocks until the stream ends or the player is released. */
    private void readMetadata(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            metaConnection = connection;
            // The header asks the server to interleave metadata. icy-metaint gives the number of
            // audio bytes between blocks, and 0 or a missing header means there are none, so the
            // thread ends at once.
            connection.setRequestProperty("Icy-MetaData", "1");
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            if (metaInt <= 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
            byte[] audio = new byte[metaInt];
            while (!released) {
                // Skips metaInt audio bytes, then reads a length byte counted in 16-byte units: a
                // length byte of 2 means a 32-byte block, and 0 means no block this time.
                in.readFully(audio);
                byte[] block = new byte[in.readUnsignedByte() * 16];
                in.readFully(block);
                if (block.length > 0) {
                    // trim also strips the zero bytes that pad a block.
                    String meta = new String(block, StandardCharsets.UTF_8).trim();
                    String title = icyField(meta, "StreamTitle"), imgUrl = icyField(meta, "StreamUrl");
                    handler.post(() -> onStreamTitle(title, imgUrl));
                }
            }
        } catch (Exception e) {
            LogUtils.logD("RadioStreamPlayer", "metadata ends: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the text between name=' and the next "';", or up to the end when there is no closing
     * mark, and "" when the field is absent. For example, in StreamTitle='Band -
     * Song';StreamUrl=''; start moves past the 13 characters of StreamTitle=' and the result is
     * Band - Song.
     */
    private static String icyField(String meta, String name) {
        int start = meta.indexOf(name + "='");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        int end = meta.indexOf("';", start);
        return meta.substring(start, end < 0 ? meta.length() : end);
    }

    /** Takes a changed StreamTitle as "artist - title" and tells the listener: UPDATE_INFO, or RESET_INFO when empty. */
    private void onStreamTitle(String title, String imgUrl) {
        // A repeat of the same title is dropped, so listeners hear only changes.
        if (released || title.equals(streamTitle)) {
            return;
        }
        streamTitle = title;
        if (title.isEmpty()) {
            streamInfo.title = streamInfo.artist = streamInfo.imgUrl = null;
            listener.onPlayerAction(".action.ACTION_RESET_INFO", -1);
            return;
        }
        // Splits at the first " - ": "Band - Song - Live" gives artist "Band" and title "Song -
        // Live". Without the separator the artist is "" and the whole text is the title.
        int split = title.indexOf(" - ");
        streamInfo.artist = split < 0 ? "" : title.substring(0, split);
        streamInfo.title = split < 0 ? title : title.substring(split + 3);
        // Only an http or https address is kept as the cover URL; anything else becomes "".
        streamInfo.imgUrl = imgUrl.matches("https?://.+") ? imgUrl : "";
        listener.onPlayerAction(".action.ACTION_UPDATE_INFO", -1);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading = false;
        prepared = true;
        listener.onPlayerAction(".action.ACTION_DIMINISH_LOADING", -1);
        start();
    }

    public void start() {
        mediaPlayer.start();
        playing = true;
        listener.onPlayerAction(".action.ACTION_PLAY", -1);
    }

    public void pause() {
        mediaPlayer.pause();
        playing = false;
        listener.onPlayerAction(".action.ACTION_PAUSE", -1);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering reports 0 when it starts; onBufferingUpdate then sends percents only while
        // this flag is set.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            listener.onPlayerAction(".action.ACTION_BUFFERING", 0);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && buffering) {
            buffering = false;
            listener.onPlayerAction(".action.ACTION_DIMINISH_LOADING", -1);
            listener.onPlayerAction(playing ? ".action.ACTION_PLAY" : ".action.ACTION_PAUSE", -1);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (buffering) {
            listener.onPlayerAction(".action.ACTION_BUFFERING", percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        listener.onPlayerAction(".action.ACTION_ERROR", -1);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        listener.onPlayerAction(".action.ACTION_COMPLETE", -1);
    }

    public void release() {
        // The flags are cleared first, so the state getters read false once release has begun;
        // released also stops the metadata loop at its next check.
        loading = prepared = playing = false;
        released = true;
        mediaPlayer.release();
        HttpURLConnection connection = metaConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
