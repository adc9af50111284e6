/*
 * Loads the student's subjects over HTTP when the dialog is first created and shows them in a
 * three-column grid. The grid is led by an "all" entry whose id is empty. The id given through
 * setId picks the highlighted entry once the response arrives. Tapping an entry highlights it,
 * posts MainUIEvent 100012 with the subject name and id, and closes the dialog. If the request
 * fails or the server code is not 0, nothing is placed in the grid.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.BanjiAdapter;
import com.melrivo.app.adapter.KemuAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.SubjectsModel;
import com.melrivo.app.model.TResultSubiect;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class KemuDialog extends Dialog implements
        View.OnClickListener {


    private Activity mActivity;
    private TextView tv_cancel;
    private AlbumListener mListener;

    public KemuDialog(Activity mContext, AlbumListener listener) {
        super(mContext, R.style.ShareDialog);
        this.setCanceledOnTouchOutside(true);
        mActivity = mContext;
        mListener = listener;
    }

    public KemuDialog(Activity mContext) {
        super(mContext, R.style.ShareDialog);
        this.setCanceledOnTouchOutside(true);
        mActivity = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kemu);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        resize();


        // Called after setContentView so that the response callback can find the grid view in this
        // dialog's layout.
        request();


    }

    public List<SubjectsModel> subjectsModels = new ArrayList<>();
    RecyclerView mRecyclerView01;
    BanjiAdapter banjiAdapter;
    public Handler mHandler = new Handler() {
    };

    private void request() {


        // The request is authorised with the token kept in the application's shared preferences
        // under key_user_imtoken.
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        OkHttpUtils2
                .get()
                .url("https://api.school.example/api/getStudentSubjects")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; the dialog stays open with an empty grid until
                        // the user closes it.
                        L.e("url" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        TResultSubiect tResult = gson.fromJson(response, TResultSubiect.class);
                        // Only code 0 builds the grid; any other code leaves the list and view
                        // untouched.
                        if (tResult.getCode() == 0) {
                            int select = 0;
                            SubjectsModel[] listAlbums2 = tResult.getData();
                            // Clearing first keeps a second response from appending duplicate
                            // subjects.
                            subjectsModels.clear();

                            // The synthetic entry sits at index 0 with an empty id, so server
                            // subjects start at index 1 and choosing it sends an empty id.
                            SubjectsModel subjectsModel = new SubjectsModel();
                            subjectsModel.setSubject_name("全部");
                            subjectsModel.setSubject_id("");
                            subjectsModels.add(subjectsModel);
                            for (int a = 0; a < listAlbums2.length; a++) {
                                subjectsModels.add(listAlbums2[a]);
                            }

                            // The last matching id wins, and select stays 0 when nothing matches.
                            // With the default empty subject_id, the "all" entry is chosen unless
                            // a server subject also has an empty id.
                            for (int z = 0; z < subjectsModels.size(); z++) {
                                if (subject_id.equals(subjectsModels.get(z).getSubject_id())) {
                                    select = z;
                                }
                            }

                            mRecyclerView01 = findViewById(R.id.mRecyclerView1);
                            mRecyclerView01.setLayoutManager(new GridLayoutManager(mActivity, 3));
                            final KemuAdapter kemuAdapter = new KemuAdapter(R.layout.banji_item, subjectsModels, mActivity);
                            kemuAdapter.setSelect(select);
                            mRecyclerView01.setAdapter(kemuAdapter);
                            kemuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    kemuAdapter.setSelect(position);
                                    kemuAdapter.notifyDataSetChanged();
                                    // Name and id are read from subjectsModels at the tapped
                                    // position, so the list must not change while the grid is
                                    // showing.
                                    EventBus.getDefault().post(new MainUIEvent(100012, subjectsModels.get(position).getSubject_name(), subjectsModels.get(position).getSubject_id()));
                                    cancel();

                                }

                            });
                        }
                    }
                });
    }


    public interface AlbumListener {
        void getSelect(String album, String path, int top, int map, int type);
    }

    /**
     * Must be non-null, since the response handler calls equals on it; it is read when the
     * response arrives, not when setId is called.
     */
    private String subject_id = "";

    public void setId(String type) {
        this.subject_id = type;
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
        switch (view.getId()) {

        }
    }


}
