// Stand-in for the mini-equalizer library (not served by any registry here): three animated vertical bars.
package es.claucookie.miniequalizerlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private int duration = 2000;
    private float phase;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setAnimationDuration(int ms) {
        duration = ms;
    }

    public void animateBars() {
        stopBars();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopBars() {
        if (animator != null) animator.cancel();
        animator = null;
        phase = 0;
        invalidate();
    }

    public boolean isAnimating() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 5f, h = getHeight();
        for (int i = 0; i < 3; i++) {
            float f = animator == null ? 0.2f : 0.2f + 0.8f * (float) Math.abs(Math.sin(phase * (i + 1) + i));
            canvas.drawRect(i * 2 * w, h - h * f, i * 2 * w + w, h, paint);
        }
    }
}
