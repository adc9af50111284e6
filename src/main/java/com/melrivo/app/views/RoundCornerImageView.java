/*
 * An image view that clips its content to a rectangle with rounded corners of a fixed size.
 * onLayout stores the view's size, and onDraw traces a path of straight edges joined by quadratic
 * curves, clips to it, and then lets the image draw.
 */
package com.melrivo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Corner size in raw pixels, not dp, so the corners look smaller on denser screens.
     */
    int size = 10;
    float width, height;

    public RoundCornerImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // API 18 以下使用软件绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here so onDraw can build the path without reading it again.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped when the view is too small for the corners, so tiny views draw
        // square.
        if (width >= size && height > size) {
            Path path = new Path();

            // Each corner uses the real corner point as the curve's control point. Example: for a
            // 100 by 50 view, the top edge runs from (10,0) to (90,0) and then curves to (100,10).
            path.moveTo(size, 0);
            path.lineTo(width - size, 0);
            path.quadTo(width, 0, width, size);
            path.lineTo(width, height - size);
            path.quadTo(width, height, width - size, height);
            path.lineTo(size, height);
            path.quadTo(0, height, 0, height - size);
            path.lineTo(0, size);
            path.quadTo(0, 0, size, 0);

            // The clip is applied before super.onDraw, so only the image is rounded; View draws
            // the background before onDraw, outside this clip.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
