/*
 * Shows the view_loading layout in a dialog with the theme the caller passes.
 */
package com.melrivo.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.melrivo.app.R;

/**
 * A spinner shown while a list reloads.
 */
public class Loadingview extends Dialog {
    public Loadingview(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading);
        // A tap outside leaves the spinner up.
        setCanceledOnTouchOutside(false);
    }
}
