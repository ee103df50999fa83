/*
 * Shows a short toast with the given text, used by the request failure paths.
 */
package com.talravio.example.ziang.pgz.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showContent(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
