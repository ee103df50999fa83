/*
 * Builds the same dialog as UIAlertView, but aligns its message text to the start edge instead of
 * using the layout's own gravity.
 */
package com.talravio.example.ziang.pgz.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.R;

//长文本提示框（内容可滚动、左对齐）
public class UILongAlertView extends UIAlertView {
    public UILongAlertView(Context context, String title, String message, String left, String right) {
        super(context, title, message, left, right);
        ((TextView) findViewById(R.id.ui_alert_message)).setGravity(Gravity.START);
    }
}
