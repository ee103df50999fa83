/*
 * Helpers for image loading, random tokens, dp conversion and price formatting. BJSloadImg
 * downloads on a new thread and posts the bitmap to the main thread. The price helpers add chosen
 * option surcharges to a base price and format the result with two decimals.
 */
package com.talravio.example.ziang.pgz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.talravio.example.ziang.pgz.MouthpieceUrl;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class Utils {
    //加载网络图片，相对路径前加图片服务器地址
    public static void BJSloadImg(Context context, String url, final ImageView imageView) {
        // Anything not starting with http is treated as relative; for example, "up/a.jpg" becomes
        // base_loading_img + "up/a.jpg". https URLs also count as absolute.
        final String path = url.startsWith("http") ? url : MouthpieceUrl.base_loading_img + url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(path).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data that is not an image, and in that case
                    // the view is left unchanged.
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("ZiangF-加载图片", path + " " + e);
                }
            }
        }).start();
    }

    public static int getrandom() {
        return new Random().nextInt(10000);
    }

    public static String getstringrandom() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example, 3dp
        // at density 1.5 is 4.5, which becomes 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //单价 = 商品价格 + 已选规格加价（-999为未选）
    public static String CalculatingpriceGG(Double money, List<Double> list) {
        double price = money;
        for (Double d : list) {
            // An entry of -999 marks an unchosen option and is skipped; for example, base 10 with
            // [2.5, -999] gives 12.50.
            if (d != -999) {
                price += d;
            }
        }
        return String.format(Locale.US, "%.2f", price);
    }

    //总价 = 单价 × 数量
    public static String Calculatingprice(Double money, List<Double> list, int num) {
        // Multiplies the already-formatted unit price; for example, base 10 with [2.5] and
        // quantity 3 gives 12.50 × 3 = 37.50.
        return String.format(Locale.US, "%.2f", Double.valueOf(CalculatingpriceGG(money, list)) * num);
    }
}
