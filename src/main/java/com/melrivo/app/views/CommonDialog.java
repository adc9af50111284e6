/*
 * A two-button dialog on the ShareDialog style with the dialog_common layout. The constructor sets
 * the layout and finds all four text views, so every setter works before show is called.
 */
package com.melrivo.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrivo.app.R;

/** A question with two buttons: a title (which may be hidden), the message, cancel and confirm. */
public class CommonDialog extends Dialog {
    private final TextView tv_title, tv_message, tv_negative, tv_positive;

    public CommonDialog(Context context) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_common);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        tv_negative = findViewById(R.id.tv_negative);
        tv_positive = findViewById(R.id.tv_positive);
    }

    public void hideTitle(boolean hide) {
        tv_title.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * text is a string resource id; the listener replaces any earlier one and does not dismiss the
     * dialog on its own.
     */
    public void setNegativeButton(int text, View.OnClickListener listener) {
        tv_negative.setText(text);
        tv_negative.setOnClickListener(listener);
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        tv_positive.setText(text);
        tv_positive.setOnClickListener(listener);
    }
}
