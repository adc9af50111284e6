/*
 * Pinch zoom for an image: enable() creates a scale detector, and onTouchEvent gives it only
 * multi-finger events. Each pinch step clamps the total scale to between 1 and 4 and applies the
 * step to a kept matrix.
 */
package com.melrivo.app.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that, once enabled, zooms with two fingers (between 1x and 4x) around the pinch.
 */
public class PhotoView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector detector;
    private float scale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // factor is the step that moves scale to the clamped target: at scale 3.5 a
                // detector factor of 1.5 aims at 5.25, is clamped to 4, so factor is 4/3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // On the first pinch the matrix is still identity, so it starts from the image's
                // current matrix and keeps its fit.
                if (matrix.isIdentity()) {
                    matrix.set(getImageMatrix());
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-finger events, and all events before enable(), get ImageView's normal handling.
        if (detector != null && event.getPointerCount() > 1) {
            return detector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
