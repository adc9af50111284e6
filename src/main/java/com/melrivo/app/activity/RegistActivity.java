/*
 * A registration form screen. Each of the six text fields shows its clear icon only while it has
 * text. Two icons switch the password between hidden and plain. Taps on the agreement and privacy
 * links open WebViewActivity with a title and URL. Another tap copies a registration web address
 * to the clipboard. The submit view checks the fields, then the agreement checkbox state kept in
 * ischeck, then the network, showing a toast and stopping at the first failure. The login button,
 * the two password icons and the two clear icons for phone and password are sent to the shared
 * onClick switch; the other fields' clear icons have their own listeners.
 */
package com.melrivo.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Passing this to setOnClickListener compiles only because the class is a View.OnClickListener,
 * which lets onClick below handle several views by id.
 */
public class RegistActivity extends BaseActivity {

    private EditText et_input_password;
    private EditText et_input_phone;
    /**
     * Fields 03 to 06 hold, in order, the student's ID card number, student number, grade and
     * school, as the submit prompts show.
     */
    private EditText et_regist03;
    private EditText et_regist04;
    private EditText et_regist05;
    private EditText et_regist06;
    private ImageView iv_clear;
    private ImageView iv_clear2;
    private ImageView mHidePassword;
    private ImageView mShowPassword;
    private TextView tv_action;
    /**
     * ischeck tracks the agreement checkbox; the submit handler below needs it ticked.
     */
    boolean ischeck = false;
    /**
     * Fetched in onCreate before any click can reach the copy handler that uses it.
     */
    ClipboardManager myClipboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ((CheckBox)findViewById(R.id.cb_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischeck = isChecked;
            }
        });
        // Copies the registration address as plain text labelled "text" to the system clipboard,
        // then confirms with a toast.
        findViewById(R.id.tv_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //添加剪贴数据
                ClipData clipData2 = ClipData.newPlainText("text","https://www.service.example/uc/uc/index/resIndex.htm");
                //传到系统剪贴板服务中
                myClipboard.setPrimaryClip(clipData2);
                ToastUtils.show("已复制注册地址到剪贴板");
            }
        });
        // Both legal links open the same WebViewActivity and differ only in the title and URL
        // extras.
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegistActivity.this,
                        WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("URL", "");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_yisi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegistActivity.this,
                        WebViewActivity.class);
                intent.putExtra("title", "隐私权政策");
                intent.putExtra("URL", "");
                startActivity(intent);
            }
        });
        mImmersionBar = ImmersionBar.with(this);
        // Transparent status bar with dark text.
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).init();
        et_input_phone = findViewById(R.id.et_input_phone);
        et_input_password = findViewById(R.id.et_input_password);
        tv_action = findViewById(R.id.tv_login_action);
        // Unlike the 03 to 06 clear icons, these views route through the id switch in onClick.
        tv_action.setOnClickListener(this);
        mShowPassword = findViewById(R.id.show_password_old);
        mHidePassword = findViewById(R.id.hide_password_old);

        // Only one of the two eye icons is visible at a time; onClick swaps them along with the
        // password's display mode.
        mShowPassword.setOnClickListener(this);
        mHidePassword.setOnClickListener(this);

        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        iv_clear2 = findViewById(R.id.iv_clear2);
        iv_clear2.setOnClickListener(this);


        et_regist03 = findViewById(R.id.et_regist03);
        ImageView iv_clear03 = findViewById(R.id.iv_clear03);
        // Each clear icon for fields 03 to 06 empties only its own field.
        iv_clear03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_regist03.setText("");
            }
        });
        // Runs on every edit, including setText("") from the clear icon, so clearing a field also
        // hides its icon again.
        et_regist03.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_clear03.setVisibility(View.GONE);
                } else {
                    iv_clear03.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        et_regist04 = findViewById(R.id.et_regist04);
        ImageView iv_clear04 = findViewById(R.id.iv_clear04);
        // Same show-while-non-empty rule as field 03; the watcher captures the local icon, and its
        // click listener is attached further down.
        et_regist04.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_clear04.setVisibility(View.GONE);
                } else {
                    iv_clear04.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_regist05 = findViewById(R.id.et_regist05);
        ImageView iv_clear05 = findViewById(R.id.iv_clear05);
        et_regist05.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_clear05.setVisibility(View.GONE);
                } else {
                    iv_clear05.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_regist06 = findViewById(R.id.et_regist06);
        ImageView iv_clear06 = findViewById(R.id.iv_clear06);
        et_regist06.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_clear06.setVisibility(View.GONE);
                } else {
                    iv_clear06.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        // The phone and password clear icons follow the same rule, but their clicks are handled in
        // onClick.
        et_input_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_input_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_clear2.setVisibility(View.GONE);
                } else {
                    iv_clear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The order here does not matter: these listeners act only on taps, long after onCreate
        // returns.
        iv_clear04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_regist04.setText("");
            }
        });

        iv_clear05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_regist05.setText("");
            }
        });

        iv_clear06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_regist06.setText("");
            }
        });



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Masks the password, then moves the cursor to the end of the text so typing continues
            // after the last character.
            case R.id.hide_password_old:
                mShowPassword.setVisibility(View.VISIBLE);
                mHidePassword.setVisibility(View.GONE);
                et_input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏登陆密码;
                Editable etable = et_input_password.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.iv_clear:
                et_input_phone.setText("");
                break;
            case R.id.iv_clear2:
                et_input_password.setText("");
                break;
            case R.id.show_password_old:
                mShowPassword.setVisibility(View.GONE);
                mHidePassword.setVisibility(View.VISIBLE);
                // Shows the password as plain text, then moves the cursor to the end as in the
                // hide case.
                et_input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示登陆密码;
                Editable etable2 = et_input_password.getText();
                Selection.setSelection(etable2, etable2.length());
                break;

            case R.id.tv_login_action:
                // All six inputs are trimmed, so text made only of spaces counts as empty.
                // Example: phone filled and password "   " gives the password prompt and stops.
                String mobile = et_input_phone.getText().toString().trim();
                String password = et_input_password.getText().toString().trim();


                String username03 = et_regist03.getText().toString().trim();
                String username04 = et_regist04.getText().toString().trim();
                String username05 = et_regist05.getText().toString().trim();
                String username06 = et_regist06.getText().toString().trim();
                // Checks run in a fixed order: phone, password, fields 03 to 06, agreement,
                // network. Only the first failing check shows its message.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(username03)) {
                    ToastUtils.show("请输入学生身份证号");
                    return;
                }
                if (TextUtils.isEmpty(username04)) {
                    ToastUtils.show("请输入学生学号");
                    return;
                }
                if (TextUtils.isEmpty(username05)) {
                    ToastUtils.show("请输入学生年级");
                    return;
                }
                if (TextUtils.isEmpty(username06)) {
                    ToastUtils.show("请输入学生所在学校");
                    return;
                }
                if (!ischeck) {
                    ToastUtils.show("请阅读并同意《用户协议》");
                    return;
                }
                // The network is checked only after every form check has passed.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("请检查网络");
                    return;
                }

                // When every check passes, this case simply ends the switch; no further action
                // follows in this method.
                break;
            default:
                break;
        }
    }

}
