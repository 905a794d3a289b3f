/*
 * Drives the expanded player view. onViewCreated looks up the views, sends play, previous and next
 * clicks to the host activity and favourite clicks to updateFavorite. It also ties the volume bar
 * to the music stream and paints the theme background. The host pushes state in through the public
 * update methods: play state, cover image, station info, loading, buffering, sleep timer and
 * favourite changes. Station data is read from RadioStreamManager's current radio each time rather
 * than stored here.
 */
package com.mitaro.fm.radio.ukraine.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.XMultiRadioMainActivity;
import com.mitaro.fm.radio.ukraine.model.RadioModel;
import com.mitaro.fm.radio.ukraine.ypylibs.imageloader.GlideImageLoader;

import unnamed.RadioStreamManager;

/** The full player in the main screen's bottom sheet. */
public class FragmentDragDrop extends Fragment implements View.OnClickListener {
    /**
     * Set in onViewCreated along with the views. The update methods use these fields, so none of
     * them may be called before the view exists.
     */
    private XMultiRadioMainActivity activity;
    private AudioManager audioManager;
    private View rootView;
    private ImageView imgCover;
    private ImageView btnPlay;
    private View pbLoading;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvBuffering;
    private TextView tvSleepTimer;
    private CheckBox cbFavorite;
    private SeekBar seekVolume;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drag_drop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an XMultiRadioMainActivity, or this cast fails.
        activity = (XMultiRadioMainActivity) getActivity();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        rootView = view;
        imgCover = view.findViewById(R.id.img_cover);
        btnPlay = view.findViewById(R.id.btn_small_play);
        pbLoading = view.findViewById(R.id.pb_loading);
        tvName = view.findViewById(R.id.tv_name);
        tvInfo = view.findViewById(R.id.tv_info);
        tvBuffering = view.findViewById(R.id.tv_buffering);
        tvSleepTimer = view.findViewById(R.id.tv_sleep_timer);
        cbFavorite = view.findViewById(R.id.cb_favorite);
        seekVolume = view.findViewById(R.id.seek_volume);
        btnPlay.setOnClickListener(this);
        view.findViewById(R.id.btn_small_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_small_next).setOnClickListener(this);
        cbFavorite.setOnClickListener(this);
        seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume. The setProgress calls from onExpanded and
                // setVolume arrive with fromUser false, so they do not loop back.
                if (fromUser) {
                    // Flags 0: no system volume panel is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Fills the volume bar once on creation, then applies the saved gradient.
        onExpanded();
        updateTheme();
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when the click arrives, so isChecked is the wanted new
        // state. With no current station, the click changes only the box.
        if (v == cbFavorite) {
            RadioModel radio = RadioStreamManager.getInstance().getCurrentRadio();
            if (radio != null) {
                activity.updateFavorite(radio, cbFavorite.isChecked());
            }
        } else {
            // Play, previous and next are passed to the activity's own onClick with the same view.
            activity.onClick(v);
        }
    }

    public void resetData() {
        tvBuffering.setVisibility(View.INVISIBLE);
    }

    public void updateTheme() {
        activity.setUpBackgroundView(rootView);
    }

    public void updatePlayState(boolean isPlaying) {
        btnPlay.setImageResource(isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
    }

    public void updateImage(String url) {
        GlideImageLoader.displayImage(activity, imgCover, url, R.drawable.ic_big_rect_img_default);
    }

    /** Shows the current station: its name, its info (else its tags, else unknown) and its favourite state. */
    public void updateInfo(boolean isShow) {
        RadioModel radio = RadioStreamManager.getInstance().getCurrentRadio();
        // With no current station, the previous text and box state stay as they were.
        if (radio != null) {
            tvName.setText(radio.getName());
            // Example: empty metadata and tags of "pop" show "pop"; when both are empty, the
            // unknown title shows.
            String info = !TextUtils.isEmpty(radio.getMetaData()) ? radio.getMetaData() : radio.getTags();
            tvInfo.setText(!TextUtils.isEmpty(info) ? info : getString(R.string.title_unknown));
            cbFavorite.setChecked(radio.isFavorite());
        }
    }

    public void showLoading(boolean isLoading) {
        // The progress bar and the play button swap places and are never shown together.
        pbLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        btnPlay.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public void onLoadingDone() {
        tvBuffering.setVisibility(View.INVISIBLE);
    }

    public void onRadioEnded() {
        tvInfo.setText(R.string.info_radio_ended_title);
        updatePlayState(false);
    }

    public void updateBuffering(long percent) {
        tvBuffering.setVisibility(View.VISIBLE);
        // The label shows even at 0 percent, but its text is rewritten only above 0, so a 0 keeps
        // the last text.
        if (percent > 0) {
            tvBuffering.setText(String.format(getString(R.string.format_buffering), percent + "%"));
        }
    }

    public void updateSleepMode(long remainingMs) {
        // At zero or below, the timer label hides and is reset to 00:00.
        tvSleepTimer.setVisibility(remainingMs > 0 ? View.VISIBLE : View.INVISIBLE);
        tvSleepTimer.setText(remainingMs > 0 ? activity.formatSleepTime(remainingMs) : "00:00");
    }

    /** The sheet was opened: the volume bar shows the music stream's volume. */
    public void onExpanded() {
        // The max is set before the progress, so a volume above the old max is not clamped.
        seekVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public void increaseVolume() {
        setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
    }

    public void decreaseVolume() {
        setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
    }

    private void setVolume(int volume) {
        // Clamped to 0 through the stream's max. For example, with a max of 15, increasing at 15
        // stays at 15 and decreasing at 0 stays at 0.
        volume = Math.max(0, Math.min(volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        // The bar moves first, and its listener ignores this change because fromUser is false.
        seekVolume.setProgress(volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public void updateFavoriteStatus(long id, boolean isFav) {
        RadioModel radio = RadioStreamManager.getInstance().getCurrentRadio();
        // Only the station now playing is updated; an id for any other station leaves the box
        // alone.
        if (radio != null && radio.getId() == id) {
            cbFavorite.setChecked(isFav);
        }
    }
}
