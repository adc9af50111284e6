/*
 * Shows the details of one feature item passed in through the fragment arguments. newInstance
 * stores the details object as a Serializable, and onCreate reads it back. initView then fills two
 * text views with its name and summary and renders its HTML content in a WebView. A short script
 * placed ahead of that HTML resizes the page's img elements once the page has loaded.
 */
package com.melrivo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.model.TResultZhuanlanDetails;

/**
 * 产品介绍
 */
public class ProductFragment01 extends BaseFragment {


    /**
     * This is set only in onCreate from the arguments, and initView reads through it with no
     * check, so the fragment depends on being built by newInstance.
     */
    TResultZhuanlanDetails tResultZhuanlanDetails;

    public static ProductFragment01 newInstance(int id, TResultZhuanlanDetails data) {
        ProductFragment01 fragment = new ProductFragment01();
        Bundle args = new Bundle();
        args.putInt("id", id);
        // The details go into the Bundle under "TResultZhuanlanDetails", the same key onCreate
        // reads back.
        args.putSerializable("TResultZhuanlanDetails", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tResultZhuanlanDetails = (TResultZhuanlanDetails) getArguments().getSerializable
                    ("TResultZhuanlanDetails");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_product01);

        TextView tv_teacher = getViewById(R.id.tv_teacher);
        TextView tv_answer_content = getViewById(R.id.tv_answer_content);


        WebView tv_html = getViewById(R.id.tv_html);
        // On window load the script walks the img elements and sets each width to 100% with auto
        // height, so wide images fit the view and keep their aspect ratio. It runs only because
        // JavaScript is enabled below.
        String js = "<script type='text/javascript'> \n" +
                "window.onload = function()\n" +
                "{var $img = document.getElementsByTagName('img');" +
                "for(var p in  $img){" +
                "$img[p].style.width = '100%'; " +
                "$img[p].style.height ='auto'" +
                "}}" +
                "</script>";

        // This line assumes the details, their data and the feature info are all present;
        // tResultZhuanlanDetails is null if the fragment was created without arguments.
        // The HTML goes in as text: loadData would read '%' and '#' as URL encoding.
        tv_html.getSettings().setJavaScriptEnabled(true);
        tv_html.loadDataWithBaseURL(null, js + tResultZhuanlanDetails.getData().getFeature_info().getOrg_content(), "text/html", "UTF-8", null);

        // The name goes to tv_teacher and the summary to tv_answer_content, both from the same
        // feature info as the HTML.
        tv_teacher.setText(tResultZhuanlanDetails.getData().getFeature_info().getName());
        tv_answer_content.setText(tResultZhuanlanDetails.getData().getFeature_info().getSummary());


    }


    @Override
    protected void setListener() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
