/*
 * Shows one video's teacher details and body text: name, grade and subject labels, a round avatar,
 * and an HTML body rendered in a WebView. newInstance stores the details in the argument bundle,
 * onCreate reads them back, and initView fills the views from them. initView therefore depends on
 * the fragment having been created through newInstance.
 */
package com.melrivo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrivo.app.R;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.model.TResultVideoDetails;

public class ProductSingleFragment01 extends BaseFragment {

    public static ProductSingleFragment01 newInstance(int id, TResultVideoDetails tResultVideoDetails) {
        ProductSingleFragment01 fragment = new ProductSingleFragment01();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putSerializable("TResultVideoDetails", tResultVideoDetails);
        fragment.setArguments(bundle);
        return fragment;
    }
    TResultVideoDetails tResultVideoDetails;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments this stays null, and initView calls getData() on it with no check.
        tResultVideoDetails = (TResultVideoDetails) (getArguments() != null ? getArguments().getSerializable("TResultVideoDetails") : null);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_product01);
        ImageView iv_teacher_icon = getViewById(R.id.iv_teacher_icon);
        TextView tv_teacher = getViewById(R.id.tv_teacher);
        TextView tv_school = getViewById(R.id.tv_school);
        TextView tv_level_name = getViewById(R.id.tv_level_name);

        WebView tv_html = getViewById(R.id.tv_html);



        // scales every image in the HTML content to the page width
        String stringdel="<script type='text/javascript'> \n" +
                "window.onload = function()\n" +
                "{var $img = document.getElementsByTagName('img');" +
                "for(var p in  $img){" +
                "$img[p].style.width = '100%'; " +
                "$img[p].style.height ='auto'" +
                "}}" +
                "</script>";
        // The script is placed ahead of the content, and its window.onload handler runs only after
        // the whole page has loaded, so it reaches images anywhere in the body.
        String tv_html_content =stringdel+  tResultVideoDetails.getData().getOrg_content();
        // The HTML goes in as text: loadData would read '%' and '#' as URL encoding.
        tv_html.getSettings().setJavaScriptEnabled(true);
        // With a null base URL the page loads as about:blank, so relative links inside the content
        // have nothing to resolve against.
        tv_html.loadDataWithBaseURL(null, tv_html_content, "text/html", "UTF-8", null);

        tv_teacher.setText(tResultVideoDetails.getData().getTeacher_name());
        // Grade and subject are joined with no separator: "Grade 7" and "Math" display as "Grade
        // 7Math".
        tv_level_name.setText(tResultVideoDetails.getData().getGrade_name()+tResultVideoDetails.getData().getSubject_name());
        tv_school.setText(tResultVideoDetails.getData().getGrade_name());
        // Glide crops the avatar to a circle and shows the default drawable if loading fails.
        // mActivity is the context it uses.
        Glide.with(mActivity).load(tResultVideoDetails.getData().getTeacher_avatar()).error(R.drawable.img_touxiang_nan).circleCrop().into(iv_teacher_icon);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }


}
