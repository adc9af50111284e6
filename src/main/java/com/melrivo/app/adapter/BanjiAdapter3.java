package com.melrivo.app.adapter;

import android.app.Activity;

import java.util.List;

/** The class numbers of the class picker ("N班"); the chosen one shows pressed. */
public class BanjiAdapter3 extends BanjiAdapter {
    /**
     * Adds nothing to BanjiAdapter and behaves exactly like it.
     */
    public BanjiAdapter3(int layoutResId, List<String> data, Activity mActivity) {
        super(layoutResId, data, mActivity);
    }
}
