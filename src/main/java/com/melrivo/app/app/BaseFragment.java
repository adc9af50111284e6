/*
 * Gives fragments a view that is built once and then reused. onCreateView runs the four setup
 * hooks only while no content view exists. Subclasses must call setContentView inside initView,
 * because the hooks after it and getViewById read that view. On later calls the cached view is
 * detached from its old parent and returned, so its state survives the fragment's view being
 * recreated.
 */
package com.melrivo.app.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrivo.app.R;

/**
 * Base of the app's fragments: the content view is built once per instance by initView, then setListener,
 * processLogic and initData run; a later onCreateView hands the same view back.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected FragmentActivity mActivity;
    private View mContentView;
    private ViewGroup mContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            // Stored before initView so that setContentView can inflate against this parent and
            // get its layout params.
            mContainer = container;
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
            initData();
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // Null if initView never called setContentView.
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped until the view exists, so onUserVisible runs only once the content view has been
        // built.
        if (isVisibleToUser && mContentView != null) {
            onUserVisible();
        }
    }

    protected void setContentView(int layoutResID) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // attaching here would add it twice.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutResID, mContainer, false);
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(int id) {
        return (VT) mContentView.findViewById(id);
    }

    /**
     * The view a list shows while it has no rows.
     */
    protected View getEmptyView(int imageRes, String text) {
        // Inflated with no parent, so any layout params on the layout's root are dropped.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_empty, null);
        ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.txtNotData)).setText(text);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void onUserVisible();
}
