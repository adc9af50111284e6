/*
 * Shows a dialog with two choices, each of which starts its own activity from the host Activity
 * and then dismisses the dialog. The cancel text, a tap on the root background view, or a tap
 * outside the window closes the dialog without starting anything.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.activity.LiuYanTiwenActivity;
import com.melrivo.app.activity.OnLineTeacherActivity;

public class QuestionDialog extends Dialog implements View.OnClickListener {

    private TextView tv_cancel;
    private Context mContext;
    private Activity mActivity;

    public QuestionDialog(Context mContext) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here; the Activity is needed to call startActivity.
        super((Activity) mContext, R.style.ShareDialog);
        this.mContext = mContext;
        this.mActivity = (Activity) mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);
        resize();

        setCanceledOnTouchOutside(true);
        // Taps on the root background view dismiss the dialog, the same as cancel.
        findViewById(R.id.rl_root_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        findViewById(R.id.rl_question_zhibo).setOnClickListener(this);
        findViewById(R.id.rl_question_liuyan).setOnClickListener(this);
    }

    public void resize() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void show(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }

    @Override
    public void onClick(View view) {
        // Branches on the id of the clicked view; only the three views registered in onCreate
        // reach here.
        switch (view.getId()) {

            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.rl_question_zhibo:
                // The activity is started before dismiss(), while the dialog's Activity reference
                // is still in use.
                Intent intent1 = new Intent(mActivity, OnLineTeacherActivity.class);
                mActivity.startActivity(intent1);
                dismiss();
                break;

            case R.id.rl_question_liuyan:
                Intent intent2 = new Intent(mActivity, LiuYanTiwenActivity.class);
                mActivity.startActivity(intent2);
                dismiss();
                break;
        }
    }


}
