/*
 * Shows a paged, filterable list of courses fetched from the server, plus the dialogs that pick
 * the subject, tag and hot filters. initView wires the views and starts the first subject-list and
 * course-page requests. OkHttp callbacks hand their JSON to mHandler, which parses it with Gson on
 * the main thread and either replaces featureModes (page 0) or appends to it. Filter choices come
 * back as EventBus MainUIEvent posts; each one updates one filter field, resets page_index to 0
 * and requests again, so every request carries the current values of all three filters.
 * Registration in initView is paired with unregistration in onDestroy.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.activity.ProductActivity;
import com.melrivo.app.activity.SearchActivity;
import com.melrivo.app.adapter.CategorieAdapter;
import com.melrivo.app.adapter.KeTangAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.FeatureMode;
import com.melrivo.app.model.GradeModel;
import com.melrivo.app.model.LevelModel;
import com.melrivo.app.model.SubjectsModel;
import com.melrivo.app.model.TResultFeature;
import com.melrivo.app.model.TResultSubiect;
import com.melrivo.app.model.TResultTags;
import com.melrivo.app.model.TResultTags2;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.HotDialog;
import com.melrivo.app.views.KemuDialog;
import com.melrivo.app.views.Loadingview;
import com.melrivo.app.views.TagsDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//课堂
public class KeTangFragment extends BaseFragment {

    /**
     * Backing list shared with keTangAdapter. A page-0 response clears and refills it, and later
     * pages append to it. Item clicks look rows up here by adapter position, so the adapter must
     * keep pointing at this same list object.
     */
    public List<FeatureMode> featureModes = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void onUserVisible() {
    }

    /**
     * Kept so the tag-chosen event (status 100011) can cancel the dialog that getZhishiku showed.
     */
    TagsDialog tagsDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_ketang);
        // Lets MainUi receive filter events. EventBus rejects a second registration of the same
        // instance, so this must run once per instance before the matching unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Shown by each MainUi filter branch and dismissed by mHandler for both the what 1 and
        // what 2 messages.
        mloadingview = new Loadingview(getActivity(), R.style.custom_dialog2);
        getViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });


        mRecyclerView = getViewById(R.id.mRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        // Pull-to-refresh goes back to page 0, so the handler replaces the list instead of
        // appending to it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page_index = 0;
                    is_refresh = true;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // page_index is advanced before the request goes out and rolled back when the
                    // call fails, so a failed load-more asks for that page again next time.
                    page_index += 1;

                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        view_bg = getViewById(R.id.view_bg);
        tv_title01 = getViewById(R.id.tv_title01);
        tv_title02 = getViewById(R.id.tv_title02);
        tv_title03 = getViewById(R.id.tv_title03);
        // Tapping the overlay hides the category list and itself, clears the three open flags and
        // restores the default header colours.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView_fenlei.setVisibility(View.GONE);
                view_bg.setVisibility(View.GONE);
                isShow01 = false;
                isShow02 = false;
                isShow03 = false;
                defaultTitleColor();
            }
        });
        // The subject dialog gets the current subject_id as its preselection. subject_id itself
        // changes only through the 100012 branch of MainUi.
        getViewById(R.id.ll_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                KemuDialog albumDialog = new KemuDialog(getActivity());
albumDialog.setId(subject_id);
                albumDialog.show(Gravity.BOTTOM);
            }
        });
        // Closes any open category panel, then fetches tags for the current subject_id. The tag
        // dialog appears only after that response arrives.
        getViewById(R.id.ll_nianji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                isShow03 = false;
                isShow01 = false;
                mRecyclerView_fenlei.setVisibility(View.GONE);
                view_bg.setVisibility(View.GONE);
                defaultTitleColor();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    getZhishiku();
                } else {
                    ToastUtils.show("暂无网络");
                }

            }})
        ;

        // The hot-filter dialog gets the current is_hotm. is_hotm changes only through the 100013
        // branch of MainUi.
        getViewById(R.id.ll_kemu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                HotDialog albumDialog = new HotDialog(getActivity());
              albumDialog.setId(is_hotm);
                albumDialog.show(Gravity.BOTTOM);

            }
        });

        mRecyclerView_fenlei = getViewById(R.id.mRecyclerView_fenlei);
        LinearLayoutManager mLayoutManager_fenlei = new LinearLayoutManager(getContext());
        mLayoutManager_fenlei.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_fenlei.setLayoutManager(mLayoutManager_fenlei);

        // Both requests start together and their responses can arrive in either order. They use
        // different what codes, so the handler keeps them apart.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            requestData();
            requestData2();
        }

    }

    /**
     * Resets all three header titles to the default text colour whenever the drop-down panel is
     * closed or switched.
     */
    private void defaultTitleColor() {
        tv_title01.setTextColor(getResources().getColor(R.color.new_text_color01));
        tv_title02.setTextColor(getResources().getColor(R.color.new_text_color01));
        tv_title03.setTextColor(getResources().getColor(R.color.new_text_color01));

    }

    /**
     * Flags for which header drop-down is open; the code here only ever clears them.
     */
    boolean isShow01 = false;
    boolean isShow02 = false;
    boolean isShow03 = false;

    RecyclerView mRecyclerView_fenlei;
    TextView tv_title01, tv_title02, tv_title03;
    TextView view_bg;
    RecyclerView mRecyclerView;
    private RelativeLayout mLoading, nodata;
    private SmartRefreshLayout mRefreshLayout;
    private boolean is_refresh;
    String grade_id;
    String level_id;

    /**
     * Fetches the subject list with the stored user token. A failure is only logged, and a
     * non-empty body goes to mHandler as what 0.
     */
    private void requestData() {
        String URL;

        URL = "https://app.learning-portal.example/api/getStudentSubjects" + "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);

        Request request = new Request.Builder()
                .url(URL)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, so the body is passed to mHandler
                // rather than parsed into view state here.
                String json = response.body().string();
                L.e("URL", json);
                if (!StringUtils.isEmpty(json)) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = json;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * page_index is zero-based and page_size is fixed at 10; after two load-mores the request
     * sends page_index=2 for the third block of ten.
     */
    private int page_size = 10;
    private int page_index = 0;
    /**
     * Hot filter sent with every course request, starting at "0" until a 100013 event replaces it.
     */
    private String is_hotm = "0";

    private void requestData2() {
        String URL;

        // The URL is built from the filter fields as they stand at call time, so callers set
        // subject_id, tagid, is_hotm and page_index first. An empty subject_id sends
        // "&subject_id=" with no value, the same id the "全部" entry carries.
        URL = "https://app.learning-portal.example/api/features" + "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken)
                + "&is_hotm=" + is_hotm
                + "&subject_id=" + subject_id
                + "&tagid=" + tagid
                + "&page_index=" + page_index
                + "&page_size=" + page_size;

        Request request = new Request.Builder()
                .url(URL)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                // Posts what 2 so the handler stops the indicators and steps page_index back.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                L.e("URL", json);
                if (!StringUtils.isEmpty(json)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = json;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    public List<GradeModel> gradeModels = new ArrayList<>();
    public List<LevelModel> levelModels = new ArrayList<>();
    /**
     * Rebuilt on each what 0 message, with a synthetic "全部" entry always at index 0.
     */
    public List<SubjectsModel> subjectsModels = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    // what 0: subject list, what 1: a page of courses, what 2: a failed course request
    public Handler mHandler = new Handler() {
        // Runs on the thread whose looper this Handler was bound to when the fragment was
        // constructed. Any exception in parsing or view updates is caught, leaving the lists as
        // they were.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                if (msg.what == 0) {
                    TResultSubiect result = new Gson().fromJson(msg.obj.toString(), TResultSubiect.class);
                    if (result.getCode() == 0) {
                        SubjectsModel[] mdata = result.getData();


                        // For example, three subjects from the server give four entries here.
                        // Index 0 has an empty id, meaning no subject filter.
                        subjectsModels.clear();
                        SubjectsModel subjectsModel = new SubjectsModel();
                        subjectsModel.setSubject_name("全部");
                        subjectsModel.setSubject_id("");
                        subjectsModels.add(subjectsModel);

                        for (int a = 0; a < mdata.length; a++) {
                            subjectsModels.add(mdata[a]);
                        }

                    }

                } else if (msg.what == 1) {
                    // The indicators are stopped before parsing, so a response that fails to parse
                    // still releases the spinner and the refresh layout.
                    mloadingview.dismiss();
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    TResultFeature feature = new Gson().fromJson(msg.obj.toString(), TResultFeature.class);
                    if (feature.getCode() == 0) {
                        FeatureMode[] mdata = feature.getData();
                        // page_index decides whether to replace or append. Refresh and every
                        // filter change set it to 0 before requesting.
                        if (page_index == 0) {
                            featureModes.clear();
                            for (int a = 0; a < mdata.length; a++) {
                                featureModes.add(mdata[a]);
                            }
                            if (featureModes.size() > 0) {
                                // Each first page gets a new adapter bound to featureModes, so the
                                // click listener is attached again here.
                                keTangAdapter = new KeTangAdapter(R.layout.ketang_item, featureModes, getActivity());
                                mRecyclerView.setAdapter(keTangAdapter);
                                keTangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(getActivity(), ProductActivity.class);
                                        intent.putExtra("ID", featureModes.get(position).getId());
                                        // resource_type "1" sends Single=0 and any other value
                                        // sends Single=1, together with the course id, to
                                        // ProductActivity.
                                        if (featureModes.get(position).getResource_type().equals("1")) {
                                            intent.putExtra("Single", 0);
                                        } else {
                                            intent.putExtra("Single", 1);
                                        }


                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // An empty first page still installs an adapter, now with an
                                // empty-state view. Rows from an earlier filter therefore
                                // disappear instead of staying on screen.
                                keTangAdapter = new KeTangAdapter(R.layout.ketang_item, featureModes, getActivity());
                                keTangAdapter.setEmptyView(getEmptyView(R.drawable.zanwuyanzheng, "无数据"));
                                mRecyclerView.setAdapter(keTangAdapter);
                            }
                        } else {

                            // Later pages append in order and refresh the whole list; an empty
                            // page adds nothing but still triggers the refresh.
                            for (int a = 0; a < mdata.length; a++) {
                                featureModes.add(mdata[a]);
                            }
                            // The adapter is null until a first-page response has been handled, so
                            // an append arriving before then only grows the list.
                            if (keTangAdapter != null) {
                                keTangAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } else if (msg.what == 2) {
                    // A failed course request: the indicators stop, and a load-more page is asked
                    // for again next time.
                    mloadingview.dismiss();
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    if (page_index > 0) {
                        page_index = page_index - 1;
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * An empty subject_id means no subject filter, matching the id of the "全部" entry.
     */
    String subject_id = "";
    private int selectKemu = -1;
    private int selectHot = -1;

    @Override
    public void onClick(View view) {
        // Ignores rapid repeated taps before dispatching on the view id.
        if (StringUtils.isFastClick()) return;
        switch (view.getId()) {

            case R.id.tv_refresh_data://刷新页面
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so EventBus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Requests the tag tree for the current subject. The same JSON is parsed twice: once as
     * TResultTags to check the code, and once as TResultTags2 to fill the dialog.
     */
    private void getZhishiku() {
        String URL = "https://app.learning-portal.example/api/tags" + "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken)
                + "&subject_id=" + subject_id;

        Request request = new Request.Builder()
                .url(URL)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                L.e("URL", json);

                // Posted to mHandler's thread because building and showing the dialog touches
                // views.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TResultTags tags = new Gson().fromJson(json, TResultTags.class);
                            if (tags.getCode() == 0) {

                                // The selection callback here is empty; tagid changes only through
                                // the 100011 branch of MainUi.
                                tagsDialog = new TagsDialog(getActivity(), new TagsDialog.AlbumListener() {
                                    @Override
                                    public void getSelect(String id, String title, int position1, int position2, int position3) {

                                    }
                                });
                                tagsDialog.show(Gravity.BOTTOM);
                                TResultTags2 tags2 = new Gson().fromJson(json, TResultTags2.class);

                                // select01 to select03 are the preselected positions; nothing in
                                // this class assigns them, so they stay 0.
                                tagsDialog.setDatas(tags2, select01, select02, select03);
                            }
                        } catch (Exception e) {
                            Log.d("TAG", "onResponse: " + e.getMessage());
                        }
                    }
                });

            }
        });
    }

    private int select01 = 0;
    private int select02 = 0;
    private int select03 = 0;

    // 100011: tag chosen, 100012: subject chosen, 100013: hot filter chosen
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent mainUIEvent) {
        // Filters add up across events. Choosing a subject and then a hot filter sends both
        // subject_id and is_hotm on the next request. Only the subject and hot branches update a
        // header title (tv_title01 and tv_title03).
        if (mainUIEvent != null) {
            if (mainUIEvent.getStatus() == 100011) {
                tagid = mainUIEvent.getId();
                if(tagsDialog!=null){
                    tagsDialog.cancel();
                }
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // page_index is reset before the request so the response replaces the list
                    // instead of appending to the previous filter's results.
                    mloadingview.show(); page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("暂无网络");
                }
            } else if (mainUIEvent.getStatus() == 100012) {
                subject_id = mainUIEvent.getId();
                tv_title01.setText(mainUIEvent.getTitle());
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    mloadingview.show(); page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("暂无网络");
                }
            } else if (mainUIEvent.getStatus() == 100013) {
                is_hotm = mainUIEvent.getId();
                tv_title03.setText(mainUIEvent.getTitle());
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    mloadingview.show();page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }
        }
    }

    /**
     * Replaced on every first-page response; mHandler's append path checks it for null.
     */
    KeTangAdapter keTangAdapter;
    private CategorieAdapter categorieAdapter;

    Loadingview mloadingview;
    /**
     * Null until the first 100011 event sets it.
     */
    private String tagid;

}
