/*
 * Shows a long toast and cancels it after millis milliseconds through a Handler bound to the
 * calling thread, which therefore needs a Looper.
 */
package com.talravio.example.ziang.pgz.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast {
    //显示约millis毫秒后取消
    public static void showToast(Context context, String text, int millis) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, millis);
    }
}
