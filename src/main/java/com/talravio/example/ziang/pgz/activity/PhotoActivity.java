/*
 * Full-screen preview of one picked picture. The caller passes its position as the ID extra, and
 * the bitmap is read from the shared Bimp.bmp store at that position. Deleting removes the entry
 * at that position from both Bimp.bmp and Bimp.drr and decrements Bimp.max, keeping the three in
 * step, then closes the page.
 */
package com.talravio.example.ziang.pgz.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.utils.Bimp;

/**
 * 查看/删除已选图片
 */
public class PhotoActivity extends AppCompatActivity {
    private RelativeLayout photo_back;
    private ImageView photo_img;
    private TextView photo_del;
    private int id;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_photo);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));

        // Defaults to 0 when the ID extra is missing, so a caller that omits it sees the first
        // picture.
        id = getIntent().getIntExtra("ID", 0);
        photo_back = (RelativeLayout) findViewById(R.id.photo_back);
        photo_img = (ImageView) findViewById(R.id.photo_img);
        photo_del = (TextView) findViewById(R.id.photo_del);
        photo_img.setImageBitmap(Bimp.bmp.get(id));
        photo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photo_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stores are trimmed at the same id so that bitmap and path entries keep
                // matching positions.
                Bimp.bmp.remove(id);
                Bimp.drr.remove(id);
                Bimp.max--;
                finish();
            }
        });
    }
}
