/*
 * Turns a press and hold into recorder callbacks: down starts recording, up or cancel stops it,
 * and moving upward beyond the view's height switches between will-cancel and continue. Without a
 * callback the view behaves as a plain text view.
 */
package com.melrivo.app.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Press and hold to record a voice note; sliding up while holding marks it to be dropped, sliding back keeps it.
 */
public class RecordTextview extends AppCompatTextView {
    private OnVoiceButtonCallBack callBack;
    private CharSequence idleText;
    private float downY;
    private boolean cancelling;

    public interface OnVoiceButtonCallBack {
        void onStartRecord();

        void onStopRecord();

        void onWillCancelRecord();

        void onContinueRecord();
    }

    public RecordTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVoiceButtonCallBack(OnVoiceButtonCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callBack == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Saves the text shown before the press so release can restore it.
                idleText = getText();
                downY = event.getY();
                cancelling = false;
                setText("松开 结束");
                callBack.onStartRecord();
                // Returning true claims the gesture, so the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured from the press point: on a 120 px tall view, a finger 130 px above
                // counts as away, 110 px does not.
                boolean away = downY - event.getY() > getHeight();
                // Callbacks fire only when the state flips, not on every move event.
                if (away != cancelling) {
                    cancelling = away;
                    setText(away ? "松开手指，取消发送" : "松开 结束");
                    if (away) {
                        callBack.onWillCancelRecord();
                    } else {
                        callBack.onContinueRecord();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also stops, so recording never outlives the touch; the presenter
            // decides whether to keep the file.
            case MotionEvent.ACTION_CANCEL:
                setText(idleText);
                callBack.onStopRecord();
                return true;
            default:
                return true;
        }
    }
}
