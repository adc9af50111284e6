/*
 * Stand-in for Android-PickerView (com.contrarywind), which no registry serves: a bottom dialog with 取消, the
 * title and 确定 over a one-choice list of the options; 确定 reports the chosen one.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView {
    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final ListView list;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        dialog = new Dialog(options.context);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        LinearLayout bar = new LinearLayout(options.context);
        TextView cancel = text("取消", options.cancelColor);
        TextView title = text(options.title, options.titleColor);
        TextView submit = text("确定", options.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        list = new ListView(options.context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(bar);
        root.addView(list);
        dialog.setContentView(root);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            options.listener.onOptionsSelect(list.getCheckedItemPosition(), 0, 0, v);
        });
    }

    private TextView text(String value, int color) {
        TextView view = new TextView(options.context);
        view.setText(value);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 24, 32, 24);
        return view;
    }

    public void setPicker(List<String> items) {
        list.setAdapter(new ArrayAdapter<String>(options.context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(options.textSize);
                row.setTextColor(options.textColor);
                return row;
            }
        });
        list.setItemChecked(options.option1, true);
    }

    /**
     * This shows as a Dialog pinned to the bottom of the window. Android-PickerView by default
     * adds its picker to the activity's decor view, and uses a dialog only when asked to.
     */
    public void show() {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
