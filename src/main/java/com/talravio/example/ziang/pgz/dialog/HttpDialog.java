/*
 * A title-less dialog whose only content is an indeterminate ProgressBar, shown by activities
 * while an HTTP request is running.
 */
package com.talravio.example.ziang.pgz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

//网络请求时的加载框
public class HttpDialog extends Dialog {
    public HttpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
