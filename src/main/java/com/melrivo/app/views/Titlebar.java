/*
 * Custom title bar that inflates a layout with left, title and right AppCompatCheckedTextView
 * children plus a divider line, and forwards their clicks to an optional TitlebarDelegate. The
 * constructor chain ends in inflate, initView, setListener and initAttrs in that order, because
 * XML attributes are applied through setters that need the child views already found. Text and
 * drawable setters also make their child visible, while the hide methods set it to GONE; the
 * getters hand out the children for any other change.
 */
package com.melrivo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.melrivo.app.R;

/**
 * 自定义标题栏
 */
public class Titlebar extends RelativeLayout implements View.OnClickListener {
    private AppCompatCheckedTextView mLeftCtv;
    private AppCompatCheckedTextView mTitleCtv;
    private AppCompatCheckedTextView mRightCtv;
    private View line_view;
    private static final int LINE_VISIBLE = 0;
    /**
     * Null until setDelegate is called; while null, clicks are ignored.
     */
    private TitlebarDelegate mDelegate;

    /**
     * 标题栏接口类
     */
    public static class TitlebarDelegate {
        public void onClickTitleCtv() {
        }

        public void onClickRightCtv() {
        }

        public void onClickLeftCtv() {
        }
    }

    public Titlebar(Context context) {
        // Both shorter constructors end in the three-argument one with null attrs and style 0, so
        // every path runs the same setup.
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_titlebar, this);
        initView();
        setListener();
        initAttrs(context, attrs);
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Titlebar);
        // getIndexCount covers only attributes actually set, so unset ones keep the layout file's
        // own values and no defaults are forced on them.
        for (int i = 0, indexCount = typedArray.getIndexCount(); i < indexCount; i++) {
            initAttr(typedArray.getIndex(i), typedArray);
        }
        // The array goes back to the pool here and must not be read afterwards.
        typedArray.recycle();
    }

    protected void initView() {
        mLeftCtv = getViewById(R.id.ctv_bgatitlebar_left);
        mRightCtv = getViewById(R.id.ctv_bgatitlebar_right);
        mTitleCtv = getViewById(R.id.ctv_bgatitlebar_title);
        line_view = getViewById(R.id.line);
    }

    protected void setListener() {
        mLeftCtv.setOnClickListener(this);
        mTitleCtv.setOnClickListener(this);
        mRightCtv.setOnClickListener(this);
    }

    /**
     * 初始化属性
     *
     * @param attr
     * @param typedArray
     */
    protected void initAttr(int attr, TypedArray typedArray) {

        // Each branch handles one styleable index; any other index is ignored.
        if (attr == R.styleable.Titlebar_textLeft) {
            setLeftText(typedArray.getText(attr));
        } else if (attr == R.styleable.Titlebar_textTitle) {
            setTitleText(typedArray.getText(attr));
        } else if (attr == R.styleable.Titlebar_textRight) {
            setRightText(typedArray.getText(attr));
        } else if (attr == R.styleable.Titlebar_src_left) {
            setLeftDrawable(typedArray.getDrawable(attr));
        } else if (attr == R.styleable.Titlebar_src_title) {
            setTitleDrawable(typedArray.getDrawable(attr));
        } else if (attr == R.styleable.Titlebar_src_right) {
            setRightDrawable(typedArray.getDrawable(attr));
        } else if (attr == R.styleable.Titlebar_textSize) {
            // The 16sp fallback is converted to pixels, for example 48 px at a scaled density of
            // 3; sizes are then set in px so they are not scaled twice.
            int textSize = typedArray.getDimensionPixelSize(attr, sp2px(getContext(), 16));
            mLeftCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mRightCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else if (attr == R.styleable.Titlebar_textSizeTitle) {
            mTitleCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(attr, sp2px(getContext(), 16)));
        } else if (attr == R.styleable.Titlebar_textColor) {
            // textColor sets the left and right views; textColorTitle sets the title alone.
            mLeftCtv.setTextColor(typedArray.getColorStateList(attr));
            mRightCtv.setTextColor(typedArray.getColorStateList(attr));
        } else if (attr == R.styleable.Titlebar_textColorTitle) {
            mTitleCtv.setTextColor(typedArray.getColorStateList(attr));
        } else if (attr == R.styleable.Titlebar_textDrawablePaddingTitle) {
            // The 3dp fallback goes through dp2px, which truncates: at density 1.5 it gives 4 px
            // from 4.5.
            mTitleCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 3)));
        } else if (attr == R.styleable.Titlebar_textDrawablePaddingLeft) {
            mLeftCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 3)));
        } else if (attr == R.styleable.Titlebar_textDrawablePaddingRight) {
            mRightCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 3)));
        } else if (attr == R.styleable.Titlebar_paddingLeftAndRight) {
            // The same padding goes on both sides of the left and right views, and their vertical
            // padding is reset to 0.
            int padding = typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 10));
            mLeftCtv.setPadding(padding, 0, padding, 0);
            mRightCtv.setPadding(padding, 0, padding, 0);
        } else if (attr == R.styleable.Titlebar_maxWidthLeftCtv) {
            // Fallback widths are 85dp for the side views and 144dp for the title.
            setLeftCtvMaxWidth(typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 85)));
        } else if (attr == R.styleable.Titlebar_maxWidthRightCtv) {
            setRightCtvMaxWidth(typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 85)));
        } else if (attr == R.styleable.Titlebar_maxWidthTitleCtv) {
            setTitleCtvMaxWidth(typedArray.getDimensionPixelSize(attr, dp2px(getContext(), 144)));
        } else if (attr == R.styleable.Titlebar_lineVisible) {
            // The int goes straight to setVisibility, so the attribute should hold 0 (VISIBLE), 4
            // (INVISIBLE) or 8 (GONE); in this branch the styleable index read equals attr.
            setLineVisible(typedArray.getInt(R.styleable.Titlebar_lineVisible, 1));
        }
    }

    /**
     * 设置左边控件的最大宽度
     *
     * @param maxWidth
     */
    public void setLeftCtvMaxWidth(int maxWidth) {
        mLeftCtv.setMaxWidth(maxWidth);
    }

    /**
     * 设置右边控件的最大宽度
     *
     * @param maxWidth
     */
    public void setRightCtvMaxWidth(int maxWidth) {
        mRightCtv.setMaxWidth(maxWidth);
    }

    /**
     * 设置标题栏控件的最大宽度
     *
     * @param maxWidth
     */
    public void setTitleCtvMaxWidth(int maxWidth) {
        mTitleCtv.setMaxWidth(maxWidth);
    }


    /**
     * 使左边的控件不显示
     */
    public void hiddenLeftCtv() {
        mLeftCtv.setVisibility(View.GONE);
    }

    /**
     * 使左边的控件开始显示
     */
    public void showLeftCtv() {
        mLeftCtv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边按钮要显示的文字属性
     *
     * @param stringId
     */
    public void setLeftText(int stringId) {
        setLeftText(getResources().getString(stringId));
    }

    /**
     * 设置左边按钮要显示的文字属性
     *
     * @param text
     */
    public void setLeftText(CharSequence text) {
        mLeftCtv.setText(text);
        // Setting text shows the view again, undoing hiddenLeftCtv.
        showLeftCtv();
    }

    /**
     * 设置下方横线是否显示
     *
     * @param res
     */
    public void setLineVisible(int res) {
        // Skips the change when the layout has no view with the line id.
        if (line_view != null) {
            line_view.setVisibility(res);
        }

    }

    /**
     * 设置左边控件显示的图片
     *
     * @param drawable
     */
    public void setLeftDrawable(Drawable drawable) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; a null drawable fails here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mLeftCtv.setCompoundDrawables(drawable, null, null, null);
        showLeftCtv();
    }

    /**
     * 使标题栏的控件不显示
     */
    public void hiddenTitleCtv() {
        mTitleCtv.setVisibility(View.GONE);
    }

    /**
     * 使标题栏的控件开始显示
     */
    public void showTitleCtv() {
        mTitleCtv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题控件显示的文字
     *
     * @param text
     */
    public void setTitleText(CharSequence text) {
        mTitleCtv.setText(text);
        showTitleCtv();
    }

    /**
     * 设置标题控件的字体颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        // Also shows the title view.
        mTitleCtv.setTextColor(color);
        showTitleCtv();
    }

    /**
     * 设置标题控件显示的文字
     *
     * @param stringId
     */
    public void setTitleText(int stringId) {
        setTitleText(getResources().getString(stringId));
    }

    /**
     * 设置标题控件显示的图片
     *
     * @param drawable
     */
    public void setTitleDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The title's drawable sits to the right of its text, unlike the side views, where it sits
        // on the left.
        mTitleCtv.setCompoundDrawables(null, null, drawable, null);
        showTitleCtv();
    }

    /**
     * 使右边的控件不显示
     */
    public void hiddenRightCtv() {
        mRightCtv.setVisibility(View.GONE);
    }

    /**
     * 使右边的控件开始显示
     */
    public void showRightCtv() {
        mRightCtv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边按钮要显示的文字属性
     *
     * @param text
     */
    public void setRightText(CharSequence text) {
        mRightCtv.setText(text);
        showRightCtv();
    }
    public void hideLeftDrawalbe(){
        // Clears every compound drawable of the left view; its text and visibility stay as they
        // are.
        mLeftCtv.setCompoundDrawables(null,null,null,null);
    }
    /**
     * 设置右边按钮要显示的文字属性
     *
     * @param stringId
     */
    public void setRightText(int stringId) {
        setRightText(getResources().getString(stringId));
    }

    /**
     * 设置右边控件显示的图片属性
     *
     * @param drawable
     */
    public void setRightDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The drawable is placed on the left side of the right view's text.
        mRightCtv.setCompoundDrawables(drawable, null, null, null);
        showRightCtv();
    }

    /**
     * 设置左边的控件是否显示按下状态
     *
     * @param checked
     */
    public void setLeftCtvChecked(boolean checked) {
        // Changes the checked state, which a state-list background or text colour can show.
        mLeftCtv.setChecked(checked);
    }

    /**
     * 设置标题栏的控件是否显示按下状态
     *
     * @param checked
     */
    public void setTitleCtvChecked(boolean checked) {
        mTitleCtv.setChecked(checked);
    }

    /**
     * 设置右边的控件是否显示按下状态
     *
     * @param checked
     */
    public void setRightCtvChecked(boolean checked) {
        mRightCtv.setChecked(checked);
    }

    /**
     * 获取左边的控件
     */
    public AppCompatCheckedTextView getLeftCtv() {
        return mLeftCtv;
    }

    /**
     * 获取右边的控件
     */
    public AppCompatCheckedTextView getRightCtv() {
        return mRightCtv;
    }

    /**
     * 获取标题栏的控件
     */
    public AppCompatCheckedTextView getTitleCtv() {
        return mTitleCtv;
    }

    @Override
    public void onClick(View v) {
        if (mDelegate == null) {
            return;
        }
        // Dispatches by view id to the matching delegate method; the ids are the ones found in
        // initView.
        int i = v.getId();
        if (i == R.id.ctv_bgatitlebar_left) {
            mDelegate.onClickLeftCtv();

        } else if (i == R.id.ctv_bgatitlebar_title) {
            mDelegate.onClickTitleCtv();

        } else if (i == R.id.ctv_bgatitlebar_right) {
            mDelegate.onClickRightCtv();

        }
    }

    public void setDelegate(TitlebarDelegate mDelegate) {
        this.mDelegate = mDelegate;
    }

    protected <VT extends View> VT getViewById(int id) {
        // The cast is unchecked: the type comes from the assignment target, so a mismatch throws
        // ClassCastException where the result is assigned.
        return (VT) findViewById(id);
    }

    public static int dp2px(Context context, float dp) {
        // Converts dp to pixels with the display density and truncates, for example 10dp at
        // density 2.75 gives 27 px from 27.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        // Like dp2px, but the conversion includes the user's font scale, so the text size setting
        // changes the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
