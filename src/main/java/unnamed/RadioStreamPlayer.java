package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

/** Plays one stream with android.media.MediaPlayer and reports its events as player actions. */
public class RadioStreamPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /** What the stream tells of the song. MediaPlayer gives no stream titles, so it stays empty. */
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
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        listener.onPlayerAction(".action.ACTION_COMPLETE", -1);
    }

    public void release() {
        loading = prepared = playing = false;
        mediaPlayer.release();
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
