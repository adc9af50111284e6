/*
 * Measures the grid with an effectively unbounded height, so it takes the full height of all its
 * rows instead of scrolling inside itself, while the width it is given passes through unchanged.
 */
package com.melrivo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewNoScroll extends GridView {
    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度用 AT_MOST 加极大值测量，让所有条目都展开显示，不在内部滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is used as the size because MeasureSpec packs the mode into the
        // top two bits, so a larger size would not fit beside it.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
