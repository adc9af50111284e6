/*
 * Binds Online items to rows and wires two buttons on each row. The row shows teacher name, level
 * joined with subject, and grade. tv_tiwen opens ZhiboTiwenActivity, passing teacher, grade,
 * level, subject, teacher id and question id as extras. tv_weiguan opens WebViewActivity on a page
 * address built from the question id and the stored IM token. When getOnline is "1", the row shows
 * tv_weiguan, the manglu icon and the joined tag names; otherwise those are hidden and img_zaixian
 * is shown.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.activity.WebViewActivity;
import com.melrivo.app.activity.ZhiboTiwenActivity;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.Online;
import com.melrivo.app.utils.L;

import java.util.List;

public class OnlineAdapter extends BaseQuickAdapter<Online, BaseViewHolder> {


    /**
     * Used to build the intents and start both activities. Only the three-argument constructor
     * sets it.
     */
    private Context mContext;


    public OnlineAdapter(int layoutResId, List<Online> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public OnlineAdapter(int layoutResId, List<Online> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Online item) {

        TextView tv_title01 = helper.itemView.findViewById(R.id.tv_title01);
        TextView tv_title02 = helper.itemView.findViewById(R.id.tv_title02);
        TextView tv_title03 = helper.itemView.findViewById(R.id.tv_title03);
        ImageView iv_online = helper.itemView.findViewById(R.id.iv_online);
        TextView tv_tiwen = helper.itemView.findViewById(R.id.tv_tiwen);
        TextView tv_title04 = helper.itemView.findViewById(R.id.tv_title04);

        // Listeners are set on every bind, replacing those from a recycled row. Each reads the
        // item captured for this bind.
        tv_tiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZhiboTiwenActivity.class);
                intent.putExtra("TeacherName", item.getTeacher_name());
                intent.putExtra("Grade_name", item.getGrade_name());
                intent.putExtra("Level_name", item.getLevel_name());
                intent.putExtra("Subject_name", item.getSubject_name());
                intent.putExtra("TeacherID", item.getTeacher_id());
                intent.putExtra("question_id", item.getQuestion_id());
                // Starts the activity from the adapter's stored Context.
                mContext.startActivity(intent);
            }
        });


        helper.itemView.findViewById(R.id.tv_weiguan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the question id and teacher name under the "URL" tag before opening the
                // page.
                L.e("URL", "问题ID" + item.getQuestion_id());
                L.e("URL", "老师名字" + item.getTeacher_name());
                Intent intent = new Intent(mContext, WebViewActivity.class);

                // The token is read from shared preferences when tapped, not when bound, so a
                // token stored after binding is still used.
                intent.putExtra("URL", "https://api.tutoring.example/visitor.html?question_id=" + item.getQuestion_id() +
                        "&token=" + JlApplication.getInstance()
                        .getStringSharedPreferences(JlApplication.key_user_imtoken));

                intent.putExtra("title", "围观");
                mContext.startActivity(intent);
            }
        });

        tv_title01.setText(item.getTeacher_name());
        tv_title02.setText(item.getLevel_name() + item.getSubject_name());
        tv_title03.setText(item.getGrade_name());

        // equals compares getOnline's value with the string "1", so a value such as "01" takes the
        // else branch.
        if (item.getOnline().equals("1")) {

            helper.itemView.findViewById(R.id.tv_weiguan).setVisibility(View.VISIBLE);
            iv_online.setImageResource(R.drawable.manglu);

            String ss = "";
            // Tag names are joined with no separator, so ["A", "B"] shows "AB" and an empty array
            // shows empty text.
            for (int i = 0; i < item.getTag_name().length; i++) {
                ss += item.getTag_name()[i];
            }
            tv_title04.setText(ss);
            tv_title04.setVisibility(View.VISIBLE);

        } else {
            // Each branch sets the button's visibility, the icon and tv_title04, so a recycled row
            // never keeps the other branch's state.
            helper.itemView.findViewById(R.id.tv_weiguan).setVisibility(View.GONE);

            iv_online.setImageResource(R.drawable.img_zaixian);
            tv_title04.setVisibility(View.GONE);
        }

    }
}
