package com.melrivo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.R;

/**
 * Base of the app's screens: the status bar helper, and the activity as the click listener of its views.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected ImmersionBar mImmersionBar;
    protected RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may replace this with their own ImmersionBar.with. onDestroy then destroys
        // whichever instance is set last.
        mImmersionBar = ImmersionBar.with(this);
    }

    /**
     * The default does nothing. Screens override this for the views they register.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * The view a list shows while it has no rows.
     */
    public View getEmptyView(int drawableRes, String text) {
        // With a null parent, the layout params of view_empty's root are not applied. The list
        // that shows the view sizes it instead.
        View view = getLayoutInflater().inflate(R.layout.view_empty, null);
        ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(drawableRes);
        ((TextView) view.findViewById(R.id.txtNotData)).setText(text);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
