/*
 * Opens the system gallery picker immediately and finishes once a result comes back, so it never
 * shows a screen of its own. A chosen image is resolved to a file path and appended to Bimp.drr.
 * Cancelling, or a URI that yields no path, adds nothing.
 */
package com.talravio.example.ziang.pgz.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.talravio.example.ziang.pgz.utils.Bimp;

/**
 * 手机相册选择: 选中的图片路径加入 Bimp.drr
 */
public class SecondPicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = null;
            // A file: URI already holds the path. Other schemes are queried through the content
            // resolver for the DATA column, taking the first row.
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                }
            }
            if (path != null) {
                Bimp.drr.add(path);
            }
        }
        // Reached for every result, including cancel, so the caller's screen comes back in each
        // case.
        finish();
    }
}
