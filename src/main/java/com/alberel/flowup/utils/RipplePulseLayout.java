package com.alberel.flowup.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alberel.flowup.R;

/**
 * Frames its child with rings that grow from the child's edge to the layout's edge and fade
 * out on the way, over and over while the animation runs: each frame asks for the next.
 */
public class RipplePulseLayout extends FrameLayout {

    private static final int RING_COUNT = 3;
    private static final int RING_ALPHA = 160;
    private static final long PULSE_MILLIS = 3000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean rippling;
    private long rippleStart;

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorRipple));
    }

    public void startRippleAnimation() {
        if (!rippling) {
            rippling = true;
            rippleStart = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopRippleAnimation() {
        rippling = false;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return rippling;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rippling) {
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            float outer = Math.min(centerX, centerY);
            float inner = getChildCount() > 0
                    ? Math.max(getChildAt(0).getWidth(), getChildAt(0).getHeight()) / 2f : 0f;
            float pulse = (SystemClock.uptimeMillis() - rippleStart) % PULSE_MILLIS / (float) PULSE_MILLIS;
            for (int ring = 0; ring < RING_COUNT; ring++) {
                // The rings are spread evenly over one pulse, so one is always starting.
                float fraction = (pulse + (float) ring / RING_COUNT) % 1f;
                ringPaint.setAlpha((int) (RING_ALPHA * (1f - fraction)));
                canvas.drawCircle(centerX, centerY, inner + (outer - inner) * fraction, ringPaint);
            }
            postInvalidateOnAnimation();
        }
        super.dispatchDraw(canvas);
    }
}
