/*
 * Builds one label and one seek bar for each band of an Equalizer attached to the radio stream's
 * audio session, so dragging a bar sets that band's level live. Bar positions are offsets from the
 * lowest level the equalizer allows, because a SeekBar starts at zero while band levels can be
 * negative. The equalizer is held in a field from creation until onDestroy releases it. The
 * listener checks that field, so a drag after release does nothing.
 */
package com.mitaro.fm.radio.ukraine;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.RadioStreamManager;

public class EqualizerActivity extends AppCompatActivity {
    private Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_equalizer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout layoutBands = findViewById(R.id.layout_bands);
        try {
            int sessionId = RadioStreamManager.getInstance().getAudioSessionId();
            // Priority 0 with the stream's session id. Any failure from here on is only logged by
            // the outer catch, which leaves the band list empty or partly built.
            equalizer = new Equalizer(0, sessionId);
            equalizer.setEnabled(true);
            short[] range = equalizer.getBandLevelRange();
            final short minLevel = range[0];
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                // Copied to a final variable so each listener keeps the band of its own bar.
                final short b = band;
                TextView label = new TextView(this);
                label.setTextColor(ContextCompat.getColor(this, R.color.white));
                label.setText(formatFreq(equalizer.getCenterFreq(band)));
                layoutBands.addView(label);
                SeekBar seekBar = new SeekBar(this);
                // Example: a range of -1500 to 1500 gives a max of 3000, and a band level of 0
                // shows as progress 1500.
                seekBar.setMax(range[1] - minLevel);
                seekBar.setProgress(equalizer.getBandLevel(band) - minLevel);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && equalizer != null) {
                            try {
                                // Adds the minimum back to turn progress into a level. With the
                                // range above, progress 2000 sets a level of 500.
                                equalizer.setBandLevel(b, (short) (progress + minLevel));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                layoutBands.addView(seekBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // milliHertz to "60 Hz" / "14 kHz" / "3.6 kHz"
    private static String formatFreq(int milliHz) {
        // Integer division drops the sub-hertz part, so 31250 mHz shows as 31 Hz. From 1000 Hz up
        // the value is shown in kHz: a whole number when it divides evenly, and a float otherwise.
        int hz = milliHz / 1000;
        if (hz < 1000) {
            return hz + " Hz";
        }
        return (hz % 1000 == 0 ? String.valueOf(hz / 1000) : String.valueOf(hz / 1000f)) + " kHz";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The effect is released and the field cleared, so the seek bar listener stops calling
        // into it.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        super.onDestroy();
    }
}
