/*
 * Shows a focusable popup holding a white list of the given strings. The popup is as wide as its
 * parent and as tall as its content, and each row tap goes to the caller's listener.
 */
package com.talravio.example.ziang.pgz.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

//原因选择弹窗，内容为一个ListView
public class CompanyPopupWindow extends PopupWindow {
    public CompanyPopupWindow(Activity context, String[] items, AdapterView.OnItemClickListener listener) {
        // The ListView is created here so that getContentView can be cast back to it below.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) getContentView();
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
    }
}
