/*
 * Manages a formats folder under the app cache. saveBitmap creates the folder if needed and writes
 * the bitmap there as picName.JPEG at quality 90. deleteDir empties the folder file by file but
 * keeps the folder itself.
 */
package com.talravio.example.ziang.pgz.utils;

import android.graphics.Bitmap;

import com.talravio.example.ziang.pgz.PgzApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//选图时的压缩图缓存目录
public class FileUtils {
    private static File dir() {
        return new File(PgzApplication.context.getCacheDir(), "formats");
    }

    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = dir();
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteDir() {
        // listFiles returns null when the folder does not exist yet, which is why the check is
        // needed.
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
