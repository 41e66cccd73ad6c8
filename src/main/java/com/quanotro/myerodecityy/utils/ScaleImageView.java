/*
 * Zooms with a pinch. Each touch is passed to a ScaleGestureDetector, and its scale steps are
 * clamped so the total in mZoom stays between 1 and MAX_ZOOM. The current image matrix is scaled
 * around the pinch focus by the part of each step that fits.
 */
package com.quanotro.myerodecityy.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch, from the fitted image up to MAX_ZOOM times.
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private final ScaleGestureDetector mDetector;
    private float mZoom = 1f;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first and then divided by the old one, which gives the
                // step actually applied. At mZoom 4, a factor of 1.5 would make 6, which clamps to
                // 5, so factor is 1.25.
                float factor = Math.max(1f, Math.min(mZoom * detector.getScaleFactor(), MAX_ZOOM)) / mZoom;
                mZoom *= factor;
                if (mZoom == 1f) {
                    // Back to the whole image, fitted as at the start
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    // Copying the shown matrix keeps the fitted scale and any earlier zoom as the
                    // base for this step.
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
