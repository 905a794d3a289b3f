// Stand-in for the IndicatorSeekBar library (not served by any registry here): a plain SeekBar with its listener API.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser);
        void onSectionChanged(IndicatorSeekBar seekBar, int progress, String text, boolean fromUser);
        void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress);
        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final OnSeekBarChangeListener l) {
        setOnSeekBarChangeListener(l == null ? null : new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                l.onProgressChanged(IndicatorSeekBar.this, p, p, fromUser);
            }

            public void onStartTrackingTouch(SeekBar s) {
                l.onStartTrackingTouch(IndicatorSeekBar.this, s.getProgress());
            }

            public void onStopTrackingTouch(SeekBar s) {
                l.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
