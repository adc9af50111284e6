/*
 * Shows the user's saved search keywords as tappable tags, runs a keyword search and can clear the
 * saved history through a backend. The three OkHttp calls are the history GET, the search POST and
 * the history DELETE. Each runs off the main thread and hands the raw response body to mHandler as
 * a Message whose what field is 1, 2 or 3. The handler parses that JSON with Gson, then either
 * rebuilds the tag layout or opens SearchResultActivity. Every request sends the stored user
 * token, and the shared fields keyWord, mVals and et_search link tag taps to the search box and
 * the search call.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.Search;
import com.melrivo.app.model.TResultMode;
import com.melrivo.app.model.TResultSearch;
import com.melrivo.app.model.TResultSearchData;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class SearchActivity extends BaseActivity {

    /**
     * Tag layout for the history keywords; a history reply fills it and a successful clear reply
     * gives it an empty adapter.
     */
    TagFlowLayout mFlowLayout;
    TagFlowLayout mFlowLayout02;
    /**
     * Keywords from the latest history reply, in server order; onTagClick indexes into it by tag
     * position, so it is filled only once message 1 has been handled.
     */
    List<String> mVals;
    EditText et_search;
    /**
     * Last keyword sent to search(), set from the text box or from a tapped tag.
     */
    String keyWord;
    /**
     * Set in the handler just before each adapter is built, because the adapters' getView methods
     * inflate their tag views with it.
     */
    LayoutInflater mInflate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mImmersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.transparent).init();
        mFlowLayout = findViewById(R.id.id_flowlayout);
        // Tapping a tag copies its keyword into the search box and searches it, so the box always
        // shows what was searched.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Without a connection the tap does nothing here.
                if(NetworkUtils.isNetworkAvailable(SearchActivity.this)){
                    keyWord = mVals.get(position);
                    et_search.setText(keyWord);
                    search(keyWord);
                }
                return false;
            }
        });
        mFlowLayout02 = findViewById(R.id.id_flowlayout02);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyWord = et_search.getText().toString();
                // An empty box shows a toast and sends no request; text made only of spaces is not
                // equal to "" and is searched as it stands.
                if(keyWord.equals("")){
                    ToastUtils.show("请输入搜索内容");
                    return;
                }
                if(NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
                    search(keyWord);
                }
            }
        });
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
                    clearData();
                }
            }
        });
        // History is requested once on start and only when online; offline, the tag layout stays
        // empty until a later search succeeds.
        if(NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
            requestData();
        }
    }

    /**
     * Sends a DELETE to the history endpoint with the token in the query string; the reply reaches
     * the handler as what 3, which empties the tags only on code 0.
     */
    private void clearData() {
        String URL = "https://app.backend.example/api/searchHistory";
        // For a stored token abc the request URL becomes the endpoint followed by ?token=abc.
        String token = "?token="+ JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder().url(URL+token).delete().build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so the body is read here and
                // passed on as a Message instead of touching views directly.
                String finalUrl = response.body().string();
                L.e("URL", finalUrl);

                // An empty body sends no message, so nothing on screen changes.
                if(!StringUtils.isEmpty(finalUrl)){
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = finalUrl;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Fetches the history with a GET carrying the token; the reply reaches the handler as what 1,
     * which rebuilds the tags. It runs on start and again after each successful search.
     */
    private void requestData() {
        String URL = "https://app.backend.example/api/searchHistory";
        String token = "?token="+ JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder().url(URL+token).get().build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String finalUrl = response.body().string();
                L.e("URL", finalUrl);

                if(!StringUtils.isEmpty(finalUrl)){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = finalUrl;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }

    // 1: 搜索历史, 2: 搜索结果, 3: 清空历史
    public Handler mHandler = new Handler() {
        // The handler was built without a Looper on the thread that created the activity, the main
        // thread, so the parsing and view updates below run on the UI thread while the network
        // callbacks only post to it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage (msg);
            // A reply that is not the expected JSON is logged and changes nothing.
            try {
                // History reply: only code 0 replaces the tags; for example, data holding three
                // Search entries gives a fresh mVals and an adapter of three tags, while any other
                // code leaves the old tags in place.
                if(msg.what == 1){
                    Gson gson = new Gson ();
                    TResultSearch tResult = gson.fromJson (msg.obj.toString(), TResultSearch.class);
                    if(tResult.getCode() == 0){
                        mVals = new ArrayList<>();
                        Search[] searchs = tResult.getData();
                        for(int i = 0; i < searchs.length; i++){
                            mVals.add(searchs[i].getKeyword());
                        }

                        mInflate = getLayoutInflater();
                        mFlowLayout.setAdapter(new TagAdapter<String>(mVals)
                        {
                            @Override
                            public View getView(FlowLayout parent, int position, final String s)
                            {
                                // Inflated with attachToRoot false because the flow layout adds
                                // each returned view itself.
                                TextView tv = (TextView) mInflate.inflate(R.layout.tv,
                                        mFlowLayout, false);

                                // Each tag also searches its own text s, the final parameter
                                // captured here, when tapped and online.
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
                                            keyWord = s;
                                            et_search.setText(keyWord);
                                            search(keyWord);
                                        }
                                    }
                                });
                                tv.setText(s);
                                return tv;
                            }
                        });
                    }
                }else if(msg.what == 2){
                    Gson gson = new Gson ();
                    TResultSearchData tResult = gson.fromJson (msg.obj.toString(), TResultSearchData.class);
                    if(tResult.getCode() == 0){
                        // The history is fetched again so the tags match the server's state after
                        // this search.
                        requestData();
                        Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
                        Bundle bundle = new Bundle();
                        // The result travels as a Serializable under the key "SearchData", the key
                        // SearchResultActivity reads it back with.
                        bundle.putSerializable("SearchData",tResult.getData());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        ToastUtils.show(tResult.getMsg());
                    }
                }else if(msg.what == 3){
                    // The history is shown as cleared by setting an empty adapter, once the server
                    // answers code 0; another code shows its message and keeps the tags.
                    TResultMode tResult = new Gson ().fromJson (msg.obj.toString(), TResultMode.class);
                    if(tResult.getCode() != 0){
                        ToastUtils.show(tResult.getMsg());
                        return;
                    }
                    // An empty list gives the layout zero tags, which is how a cleared history is
                    // shown.
                    ArrayList<String> vals = new ArrayList<>();
                    mInflate = getLayoutInflater();
                    mFlowLayout.setAdapter(new TagAdapter<String>(vals)
                    {
                        @Override
                        public View getView(FlowLayout parent, int position, final String s)
                        {
                            TextView tv = (TextView) mInflate.inflate(R.layout.tv,
                                    mFlowLayout, false);
                            tv.setText(s);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
                                        keyWord = s;
                                        et_search.setText(keyWord);
                                        search(keyWord);
                                    }
                                }
                            });
                            return tv;
                        }
                    });

                }
            } catch (Exception e) {
                L.e("URL", "搜索数据解析失败" + e.getMessage());
            }
        }
    };

    /**
     * Posts the keyword and token as a form; the reply reaches the handler as what 2.
     */
    private void search(String keyword) {
        String URL = "https://app.backend.example/api/search";
        // 创建一个FormBody.Builder
        FormBody formBody = new FormBody.Builder()
                // 向里面添加请求参数
                .add("keyword", keyword)
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                // 生成RequestBoy
                .build();
        // 创建请求
        Request request = new Request.Builder()
                // 请求的url
                .url(URL)
                // 将RequestBoy传递给Request
                .post(formBody)
                // 创建Request
                .build();
        // 异步发送请求
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String finalUrl = response.body().string();
                L.e("URL", finalUrl);

                // As with the history calls, an empty body produces no message.
                if(!StringUtils.isEmpty(finalUrl)){
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = finalUrl;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }
}
