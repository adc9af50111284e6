/*
 * Shows the about screen, whose rows open in-app web pages, a feature page or the phone dialer,
 * and checks the app version against the checkVersion endpoint in two ways. On creation, get()
 * fetches the server model quietly and changes tv_version only when the server's version_code is
 * higher than the installed one. Tapping the first row runs upDateVersion(), which gives the same
 * endpoint to UpdateAppManager. Its parseJson callback turns the server model into an
 * UpdateAppBean, and then either hasNewApp shows the update dialog or noNewApp shows a toast. Both
 * paths parse UpdateVersionModel with Gson and compare it with StringUtils.getAppVersionCode.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.model.UpdateVersionModel;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.Titlebar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.update_app.UpdateAppBean;
import com.update_app.UpdateAppHttpUtil;
import com.update_app.UpdateAppManager;
import com.update_app.UpdateCallback;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AboutActivity extends BaseActivity
{
    /**
     * Title bar whose left action closes this screen and whose right action does nothing beyond
     * the default.
     */
    private Titlebar mTitleBar;
    /**
     * Version label, changed only by get() and only when a newer version code is reported.
     */
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // mImmersionBar is not declared here, so it is the field inherited from BaseActivity; the
        // status bar gets dark icons on the main color.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarDarkFont(true).statusBarColor(R.color.main_color)
                .init();
        initView();
    }

    private void initView()
    {
        tv_version = findViewById(R.id.tv_version);
        // Opens WebViewActivity, passing the page title and address as the "title" and "URL"
        // extras; the privacy row below follows the same pattern.
        findViewById(R.id.iv_yixi).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("URL", "");
                AboutActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.iv_zc).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私权政策");
                intent.putExtra("URL", "");
                AboutActivity.this.startActivity(intent);
            }
        });
        mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate()
        {

            @Override
            public void onClickLeftCtv()
            {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv()
            {
                super.onClickRightCtv();
            }
        });
        // The first row starts the user-triggered check, which can show the update dialog or the
        // up-to-date toast.
        findViewById(R.id.rl_about_01).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                upDateVersion();
            }
        });
        findViewById(R.id.rl_about_02).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AboutActivity.this, PingTaiteseActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_about_03).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("title", "官网");
                intent.putExtra("URL", "https://www.portal.example/");
                startActivity(intent);
            }
        });
        // The last row opens the dialer; get() runs after all views are bound, so tv_version is
        // ready when its callback arrives.
        findViewById(R.id.rl_about_04).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callPhone("4001234567");
            }
        });

        get();
    }

    /**
     * Builds a tel: URI, so "4001234567" becomes "tel:4001234567". ACTION_DIAL only pre-fills the
     * dialer and the user still places the call, which is why no call permission is needed.
     */
    public void callPhone(String str)
    {// 打开拨号界面，str为电话号码
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + str));
        startActivity(intent);
    }

    /**
     * Background check that only marks the label. An error or a version that is not newer leaves
     * the screen unchanged.
     */
    private void get()
    {
        OkHttpUtils2// 请求方式
                .get()// 请求的url
                .url("https://api.example/api/checkVersion")
                // 创建一个Call对象,参数就是Request请求对象
                .build()
                // 请求加入调度，重写回调方法
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        UpdateVersionModel updateVersionModel = new Gson().fromJson(response, UpdateVersionModel.class);
                        // Strict greater-than: server code 12 against installed 10 marks the label
                        // in the main color, while equal codes keep the layout's text.
                        if (updateVersionModel.getData().getVersion_code() > StringUtils.getAppVersionCode(AboutActivity.this))
                        {
                            tv_version.setText("有新版本");
                            tv_version.setTextColor(getResources().getColor(R.color.main_color));
                        }
                    }
                });
    }

    /**
     * User-triggered check. The manager is given this activity, the same check URL and
     * UpdateAppHttpUtil for its network calls.
     */
    private void upDateVersion()
    {
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                //更新地址
                .setUpdateUrl("https://api.example/api/checkVersion")
                //实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                .build().checkNewApp(new UpdateCallback() {
            /**
             * 解析json,自定义协议
             *
             * @param json 服务器返回的json
             * @return UpdateAppBean
             */
            @Override
            protected UpdateAppBean parseJson(String json) {
                UpdateAppBean updateAppBean = new UpdateAppBean();
                UpdateVersionModel updateVersionModel = new Gson().fromJson(json, UpdateVersionModel.class);
                // The update flag is the string "Yes" or "No", decided by the same strict
                // comparison that get() uses.
                if (updateVersionModel.getData().getVersion_code() > StringUtils.getAppVersionCode(AboutActivity.this))
                {
                    updateAppBean.setUpdate("Yes");
                } else
                {
                    updateAppBean.setUpdate("No");
                }
                // The update log, version name and APK download address are copied from the server
                // data.
                updateAppBean.setUpdateLog(updateVersionModel.getData().getText());
                updateAppBean.setNewVersion(updateVersionModel.getData().getVersion());
                updateAppBean.setApkFileUrl(updateVersionModel.getData().getAndroid_url());
                // Forced-update rule: an installed code below android_base_code forces the update
                // whatever force says; otherwise only force == 0 makes it optional. Example:
                // installed 8 with base 9 is forced; installed 10 with base 9 and force 0 is
                // optional; with force 1 it is forced.
                if (StringUtils.getAppVersionCode(AboutActivity.this) < updateVersionModel.getData().getAndroid_base_code())
                {

                    updateAppBean.setConstraint(true);
                } else
                {
                    if (updateVersionModel.getData().getForce() == 0)
                    {
                        updateAppBean.setConstraint(false);
                    } else
                    {
                        updateAppBean.setConstraint(true);
                    }
                }
                return updateAppBean;
            }

            /**
             * 有新版本
             *
             * @param updateApp        新版本信息
             * @param updateAppManager app更新管理器
             */
            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
               // Hands the parsed bean's details to the manager's own dialog.
               updateAppManager.showDialogFragment();
            }

            /**
             * 没有新版本
             */
            @Override
            protected void noNewApp(String error) {
                super.noNewApp(error);
                // Tells the user that no update is available, after the default handling.
                ToastUtils.show("当前为最新版本");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
