/*
 * Holds shared static state for picked images, plus two file helpers: one decodes an image scaled
 * down by a power of two, the other writes a bitmap as JPEG.
 */
package com.talravio.example.ziang.pgz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//已选图片：drr 路径，bmp 压缩后的图片，max 已压缩的张数
public class Bimp {
    public static List<String> drr = new ArrayList<String>();
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static int max = 0;
    public static boolean act_bool = true;

    //按比例缩小到不超过约800px
    public static Bitmap compressImageFromFile(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixel memory is allocated; that stream is used
        // up, so a second one is opened for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int size = 1;
        // Doubles the sample size while either side divided by it exceeds 800: a 3000x2000 image
        // goes 1, 2, 4 and decodes at about 750x500.
        while (options.outWidth / size > 800 || options.outHeight / size > 800) {
            size *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = size;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // A file that is not an image leaves outWidth at -1, skips the loop and decodes to null,
        // which turns into this IOException.
        if (bitmap == null) throw new IOException("not a picture: " + path);
        return bitmap;
    }

    public static File saveFile(Bitmap bm, String path, String fileName) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        // Writes JPEG at quality 80; an existing file with the same name is overwritten.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }
}
