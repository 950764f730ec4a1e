/*
 * Pinch zoom runs through a ScaleGestureDetector whose listener switches to MATRIX scaling,
 * starting from the matrix the current scale type produced, and scales it around the gesture
 * focus. One-finger drags move the same matrix while zoomed in. A pinch that ends at 1x returns
 * the view to FIT_CENTER.
 */
package com.lanridor.nathvivah.imageclasses;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with two fingers (up to 4 times) and pans the zoomed image with one. */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Magnification relative to the fitted image; onScale keeps it between 1 and MAX_ZOOM.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so zoom stays in range: at zoom 3 a factor of 2 becomes
                // 4/3 and lands exactly on 4; at zoom 1 a shrinking factor of 0.5 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Since onScale keeps zoom from going below 1, this catches a pinch that ends
                // fully zoomed out.
                if (zoom <= 1f) {
                    zoom = 1f;
                    setScaleType(ScaleType.FIT_CENTER);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress() && zoom > 1f) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            setImageMatrix(matrix);
        }
        // Updated on every event, pinch moves included, so the next drag step is measured from the
        // latest position instead of jumping.
        last.set(event.getX(), event.getY());
        return true;
    }
}
