/*
 * A ScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically past the system touch slop. This lets a vertical drag that begins on a nested
 * scrolling child scroll this view instead.
 */
package com.melrivo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int slop;
    private int touch;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is recorded on down so that later moves can be measured against it.
                touch = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8, a down at 500 and a move to 509 give 9 > 8, so this
                // view takes over and its child receives ACTION_CANCEL. Smaller moves are passed
                // to the ScrollView's own rule.
                if (Math.abs((int) ev.getRawY() - touch) > slop) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context) {
        // The slop comes from ViewConfiguration, already scaled for screen density.
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
