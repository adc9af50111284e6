/*
 * Lets a user pick a school level, a grade and a class in a dialog, then saves that choice with
 * the user's profile to a remote endpoint. onCreate fills fixed name lists and wires three lists:
 * levels, the grades of the chosen level, and classes 1 to 50. It then fetches the current user
 * info to preselect what is already stored. The picks live in level_id, grade_id and class_name,
 * with grade_id numbered across levels. The confirm button posts them along with the fetched
 * profile fields, and on success hands them to the AlbumListener and closes.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.BanjiAdapter;
import com.melrivo.app.adapter.BanjiAdapter3;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultMode;
import com.melrivo.app.model.TResultTags;
import com.melrivo.app.model.TResultTags2;
import com.melrivo.app.model.TResultUserInfo;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BanjiDialog extends Dialog implements View.OnClickListener {
    BanjiAdapter banjiAdapter, banjiAdapter2;
    BanjiAdapter3 banjiAdapter3;
    RecyclerView mRecyclerView01, mRecyclerView02, mRecyclerView03;
    RelativeLayout rl_banji;
    TextView tv_aa, tv_banji03;
    //Cancel
    private TextView tv_cancel;

    /**
     * level_id is the 1-based level position. grade_id runs 1–6 for primary, 7–9 for junior and
     * 10–12 for senior. class_name is the 1-based class number, not text. A value of 0 means
     * nothing is chosen, and getUserInfo only preselects when a value is above 0.
     */
    private int level_id, grade_id, class_name;
    /**
     * options1 is the 0-based index of the chosen level, kept only to turn a grade position into
     * grade_id. For example, position 1 under index 1 gives 1 + 6 + 1 = 8.
     */
    private int options1 = 0;
    /**
     * These start empty and are filled only by a successful getUserInfo response. save() sends
     * them back unchanged, so the profile fields are resubmitted as fetched.
     */
    String avatar_url = "", nick_name = "", sex = "";

    /**
     * The Handler is bound to the looper of the thread that builds the dialog. save() posts to it
     * to leave OkHttp's callback thread before touching views, the listener or the dialog.
     */
    public Handler mHandler = new Handler() {
    };

    private Activity mActivity;
    private AlbumListener mListener;

    /**
     * gradeNames is the list banjiAdapter2 was built on, so changing levels clears and refills it
     * rather than assigning a new list.
     */
    private List<String> levelNames = new ArrayList<String>();
    private List<String> gradeNames = new ArrayList<String>();
    private List<String> primaryGrades = new ArrayList<String>();
    private List<String> juniorGrades = new ArrayList<String>();
    private List<String> seniorGrades = new ArrayList<String>();
    private List<String> allGrades = new ArrayList<String>();
    private List<List<String>> gradesByLevel = new ArrayList<>();
    private List<String> classNames = new ArrayList<String>();
    private List<List<String>> classesByGrade = new ArrayList<>();
    private List<List<List<String>>> classesByLevel = new ArrayList<>();
    TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);

    public interface AlbumListener {
        /**
         * save() passes empty strings for url and name, so only the three ids carry data.
         */
        void getSelect(String url, String name, int level, int grade, int class_name);
    }

    public BanjiDialog(Activity context, AlbumListener listener) {
        super(context, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
        mActivity = context;
        mListener = listener;
    }

    /**
     * Without a listener, a successful save just shows the message and closes the dialog.
     */
    public BanjiDialog(Activity context) {
        super(context, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
        mActivity = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banji);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // The lists must be filled before the adapters below wrap them. gradeNames starts out with
        // the primary grades, to match level index 0.
        initData();
        mRecyclerView01 = findViewById(R.id.mRecyclerView1);
        mRecyclerView01.setLayoutManager(new GridLayoutManager(mActivity, 3));
        banjiAdapter = new BanjiAdapter(R.layout.banji_item, levelNames, mActivity);
        mRecyclerView01.setAdapter(banjiAdapter);
        banjiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setSelect only records the highlighted position; notifyDataSetChanged is what
                // redraws the grid with it.
                banjiAdapter.setSelect(position);
                banjiAdapter.notifyDataSetChanged();
                // level_id is stored 1-based for the server, while options1 stays 0-based for the
                // grade mapping below.
                level_id = position + 1;
                options1 = position;
                if (position == 0) {
                    // The grade adapter was built on gradeNames, so the list is refilled in place
                    // rather than replaced. That way the adapter shows the new level's grades.
                    gradeNames.clear();
                    for (int i = 0; i < primaryGrades.size(); i++) {
                        gradeNames.add(primaryGrades.get(i));
                    }
                    // The grade highlight goes back to the first entry because the earlier
                    // position may not exist in the new, shorter list.
                    banjiAdapter2.setSelect(0);
                    banjiAdapter2.notifyDataSetChanged();
                    // keep the saved grade in line with the first grade shown as selected
                    grade_id = 1;

                } else if (position == 1) {
                    gradeNames.clear();
                    for (int i = 0; i < juniorGrades.size(); i++) {
                        gradeNames.add(juniorGrades.get(i));
                    }
                    banjiAdapter2.setSelect(0);
                    banjiAdapter2.notifyDataSetChanged();
                    // The first junior grade is 7, because the six primary grades come first.
                    grade_id = 1 + 6;

                } else if (position == 2) {
                    gradeNames.clear();
                    for (int i = 0; i < seniorGrades.size(); i++) {
                        gradeNames.add(seniorGrades.get(i));
                    }
                    banjiAdapter2.setSelect(0);
                    banjiAdapter2.notifyDataSetChanged();
                    // The first senior grade is 10, after 6 primary and 3 junior grades.
                    grade_id = 1 + 9;

                }
            }
        });
        mRecyclerView02 = findViewById(R.id.mRecyclerView2);
        mRecyclerView02.setLayoutManager(new GridLayoutManager(mActivity, 3));
        banjiAdapter2 = new BanjiAdapter(R.layout.banji_item, gradeNames, mActivity);
        mRecyclerView02.setAdapter(banjiAdapter2);

        banjiAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                banjiAdapter2.setSelect(position);
                banjiAdapter2.notifyDataSetChanged();
                // grade ids run on across levels: 6 primary grades, then 3 junior, then 3 senior
                if (options1 == 0) {
                    grade_id = position + 1;
                } else if (options1 == 1) {
                    grade_id = (1 + 6 + position);
                } else {
                    grade_id = (1 + 9 + position);
                }


            }
        });

        mRecyclerView03 = findViewById(R.id.mRecyclerView3);
        LinearLayoutManager manager01 = new LinearLayoutManager(getContext());
        manager01.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView03.setLayoutManager(manager01);
        banjiAdapter3 = new BanjiAdapter3(R.layout.banji_item3, classNames, mActivity);
        // The class list starts with its first entry highlighted, before any saved class is known.
        banjiAdapter3.setSelect(0);
        mRecyclerView03.setAdapter(banjiAdapter3);
        banjiAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Picking a class collapses the list into the row above and writes the chosen
                // label into it. class_name becomes position + 1, so the entry at position 2
                // stores 3.
                mRecyclerView03.setVisibility(View.GONE);
                tv_banji03.setText(adapter.getItem(position).toString());

                rl_banji.setBackgroundResource(R.drawable.homebj02);
                tv_aa.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                tv_banji03.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                class_name = position + 1;


            }
        });
        // These views are only read inside click handlers, so looking them up after the class
        // listener is set still works.
        tv_aa = findViewById(R.id.tv_aa);
        tv_banji03 = findViewById(R.id.tv_banji03);//选班级

        rl_banji = findViewById(R.id.rl_banji);
        // Tapping the collapsed row opens the class list again and switches the row to its
        // open-state background.
        rl_banji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView03.setVisibility(View.VISIBLE);
                rl_banji.setBackgroundResource(R.drawable.white_rectangle_bg2222);
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The save request is sent only when a network is available. Otherwise a toast
                // asks the user to check the connection and the dialog stays open.
                if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    L.e("URL", level_id + "  " + grade_id + "   " + class_name);
                    save();
                } else {
                    ToastUtils.show("请检查网络");
                }

            }
        });

        // Width and height are set after setContentView so the window takes the full screen width
        // and wraps its content.
        resize();

        // The fetch comes last, after every adapter exists, because its response writes selections
        // into all three.
        getUserInfo();
    }


    private void getUserInfo() {
        // The same stored token is sent here and again in save().
        String imtoken = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);

        OkHttpUtils2
                .get()
                .url("https://eapp.example/api/getUserInfo")
                .addParams("token", imtoken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.zhy.http.okhttp.utils.L.e("url" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("URL", response);
                        // The loading view is hidden and fields copied only when code is 0. On any
                        // other code, or on error, the defaults stay and the loading view stays
                        // visible.
                        TResultUserInfo result = new Gson().fromJson(response, TResultUserInfo.class);
                        if (result.getCode() == 0) {
                            findViewById(R.id.mloading).setVisibility(View.GONE);
                            avatar_url = result.getData().getAvatar_url();
                            nick_name = result.getData().getNick_name();
                            sex = result.getData().getSex();
                            level_id = result.getData().getLevel_id();
                            grade_id = result.getData().getGrade_id();
                            class_name = result.getData().getClass_name();

                            // A level_id of 0 means no level is stored, so the level and grade
                            // lists keep their defaults.
                            if (level_id > 0) {
                                // options1 must follow the stored level, otherwise a later grade
                                // tap would compute grade_id for the wrong level. It is reset to 0
                                // here and raised for levels 2 and 3.
                                options1 = 0;
                                banjiAdapter.setSelect(level_id - 1);
                                banjiAdapter.notifyDataSetChanged();

                                if (level_id == 1) {
                                    gradeNames.clear();
                                    for (int i = 0; i < primaryGrades.size(); i++) {
                                        gradeNames.add(primaryGrades.get(i));
                                    }
                                    // A stored primary grade_id of 3 highlights index 2.
                                    banjiAdapter2.setSelect(grade_id - 1);
                                    banjiAdapter2.notifyDataSetChanged();

                                } else if (level_id == 2) {
                                    options1 = 1;
                                    gradeNames.clear();
                                    for (int i = 0; i < juniorGrades.size(); i++) {
                                        gradeNames.add(juniorGrades.get(i));
                                    }

                                    // A stored junior grade_id of 8 highlights index 8 - 1 - 6 =
                                    // 1, the second junior grade.
                                    banjiAdapter2.setSelect(grade_id - 1 - 6);
                                    banjiAdapter2.notifyDataSetChanged();

                                } else if (level_id == 3) {
                                    options1 = 2;
                                    gradeNames.clear();
                                    for (int i = 0; i < seniorGrades.size(); i++) {
                                        gradeNames.add(seniorGrades.get(i));
                                    }
                                    // A stored senior grade_id of 11 highlights index 11 - 1 - 9 =
                                    // 1.
                                    banjiAdapter2.setSelect(grade_id - 1 - 9);
                                    banjiAdapter2.notifyDataSetChanged();

                                }


                            }
                            if (class_name > 0) {
                                // The row label is rebuilt from the number with the class suffix,
                                // matching the entries made in initData, and the list highlight
                                // moves to index class_name - 1.
                                tv_banji03.setText(class_name + "班");
                                banjiAdapter3.setSelect(class_name - 1);
                                banjiAdapter3.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    private void save() {
        // The int ids are sent as decimal strings through concatenation with "", so a missing
        // choice goes out as "0".
        FormBody body = new FormBody.Builder()
                .add("avatar_url", avatar_url)
                .add("nick_name", nick_name)
                .add("sex", sex)
                .add("level_id", level_id + "")
                .add("grade_id", grade_id + "")
                .add("class_name", class_name + "")
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();
        Request request = new Request.Builder().url("https://eapp.example/api/saveUserInfo").post(body).build();
        // A fresh OkHttpClient is built for every save.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue runs the request off the calling thread, and its callbacks arrive on an OkHttp
        // worker thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // A response body can be read only once, so the text is kept in jsonData for
                    // both logging and parsing.
                    String jsonData = response.body().string();
                    L.e("URL", jsonData);
                    // An empty body ends the callback with no toast, and the dialog stays open.
                    if (!StringUtils.isEmpty(jsonData)) {
                        final TResultMode result = new Gson().fromJson(jsonData, TResultMode.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 0 reports the ids to the listener and closes the
                                // dialog. The server's message is shown as a toast whether or not
                                // the save succeeded.
                                if (result.getCode() == 0) {
                                    if (mListener != null)
                                        mListener.getSelect("", "", level_id, grade_id, class_name);
                                    cancel();
                                }
                                ToastUtils.show(result.getMsg());
                            }
                        });


                    }
                } catch (IOException e) {
                    // A failure to read or parse the body is only printed, and the user sees
                    // nothing.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Everything here is appended, so it relies on being called once, before the adapters wrap
     * these lists.
     */
    private void initData() {
        // Level order fixes the meaning of level positions 0–2 and of level_id 1–3 everywhere
        // else.
        levelNames.add("小学");
        levelNames.add("初中");
        levelNames.add("高中");
        primaryGrades.add("一年级");
        primaryGrades.add("二年级");
        primaryGrades.add("三年级");
        primaryGrades.add("四年级");
        primaryGrades.add("五年级");
        primaryGrades.add("六年级");

        juniorGrades.add("初一");
        juniorGrades.add("初二");
        juniorGrades.add("初三");
        seniorGrades.add("高一");
        seniorGrades.add("高二");
        seniorGrades.add("高三");
        // gradesByLevel holds the same three grade lists by reference, indexed like the levels.
        gradesByLevel.add(primaryGrades);
        gradesByLevel.add(juniorGrades);
        gradesByLevel.add(seniorGrades);

        // gradeNames is preloaded with the primary grades so that the grade grid is filled before
        // any level is clicked.
        for (int i = 0; i < primaryGrades.size(); i++) {
            gradeNames.add(primaryGrades.get(i));
        }

        // allGrades lists the twelve grades in grade_id order, so grade_id n is at index n - 1.
        allGrades.add("一年级");
        allGrades.add("二年级");
        allGrades.add("三年级");
        allGrades.add("四年级");
        allGrades.add("五年级");
        allGrades.add("六年级");
        allGrades.add("初一");
        allGrades.add("初二");
        allGrades.add("初三");
        allGrades.add("高一");
        allGrades.add("高二");
        allGrades.add("高三");

        // This builds 50 labels, number plus class suffix, from 1 to 50. The label at index i
        // corresponds to class_name i + 1.
        for (int i = 1; i <= 50; i++) {
            classNames.add(i + "班");
        }
        // Both nested loops run 49 times, as they start at 1 and stop before 50.
        for (int i = 1; i < 50; i++) {
            // Every entry added here is the same classNames list, and every entry of classesByLevel
            // is the same classesByGrade list. A change to one therefore shows through all of them.
            classesByGrade.add(classNames);
        }
        for (int i = 1; i < 50; i++) {
            classesByLevel.add(classesByGrade);
        }
    }

    /**
     * Called from onCreate, once the window has its content view.
     */
    public void resize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the window gravity before showing, so a caller can pin the dialog to, for example, the
     * bottom of the screen.
     */
    public void show(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        show();
    }

    /**
     * Every id reaches the default branch, so clicks routed to this listener do nothing. The
     * dialog's buttons use their own anonymous listeners instead.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    public void setDatas(TResultTags2 tags, int subject, int grade, int version) {

    }

    public void setTags(TResultTags tags, int subject, int grade, int version) {

    }


}
