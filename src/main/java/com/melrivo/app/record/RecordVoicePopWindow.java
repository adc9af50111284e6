/*
 * Builds a full-width popup of two centred white text lines, a bar row for the level above a
 * one-line tip. The constructor starts on the swipe-up hint, callers then swap the tip as
 * recording goes on, and only the too-short view also blanks the bars.
 */
package com.melrivo.app.record;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrivo.app.R;

/**
 * The tip shown while a voice note records: the volume, the seconds left, "too short" or "release to drop".
 */
public class RecordVoicePopWindow extends PopupWindow {
    private final TextView volume;
    private final TextView tip;

    public RecordVoicePopWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundResource(R.color.record_tip);
        content.setPadding(0, 40, 0, 40);
        volume = new TextView(context);
        volume.setTextColor(context.getColor(R.color.white));
        tip = new TextView(context);
        tip.setTextColor(context.getColor(R.color.white));
        content.addView(volume);
        content.addView(tip);
        setContentView(content);
        // The tip starts on the recording hint, so a new popup never shows an empty line.
        showRecordingTipView();
    }

    public void showRecordingTipView() {
        tip.setText("手指上滑，取消发送");
    }

    public void showTimeOutTipView(int time) {
        tip.setText("还可以说" + time + "秒");
    }

    public void showRecordTooShortTipView() {
        // Clears the bars so a stale level does not stay above the too-short tip.
        volume.setText("");
        tip.setText("说话时间太短");
    }

    public void showCancelTipView() {
        tip.setText("松开手指，取消发送");
    }

    /** The level, 1 to 7, as so many bars. */
    public void updateCurrentVolume(int voiceValue) {
        // One ▮ per unit, so 3 draws three bars; zero or a negative value draws none and empties
        // the line.
        StringBuilder bars = new StringBuilder();
        for (int i = 0; i < voiceValue; i++) {
            bars.append('▮');
        }
        volume.setText(bars);
    }
}
