/*
 * Stand-in for hongyang's flowlayout, which no registry serves: lays its children out left to right and wraps
 * them onto a new row when the width is used up.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where onMeasure placed each child: left and top, two ints a child. */
    private int[] places = new int[0];

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        places = new int[getChildCount() * 2];
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        // Children marked GONE are measured and placed like the rest, taking room in their row,
        // whereas the library's FlowLayout skips them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            if (x + childWidth > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            places[i * 2] = x + params.leftMargin;
            places[i * 2 + 1] = y + params.topMargin;
            x += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        // The width is always the spec's size, even under wrap_content, whereas the library's
        // FlowLayout takes the widest row when the mode is not exact.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i * 2 < places.length; i++) {
            View child = getChildAt(i);
            child.layout(places[i * 2], places[i * 2 + 1], places[i * 2] + child.getMeasuredWidth(),
                    places[i * 2 + 1] + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }
}
