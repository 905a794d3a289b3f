package com.behavior.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** The bottom sheet behaviour of the player, set from the layout. */
public class YPYBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * The (Context, AttributeSet) constructor is the one used when the behaviour is set from a
     * layout.
     */
    public YPYBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
