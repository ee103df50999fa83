/*
 * Has no screen of its own. It finishes at once and switches the main activity's bottom tab group
 * to the cart tab through MainActivity's static mainactivity reference.
 */
package com.talravio.example.ziang.pgz.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;

/**
 * 购物车: 切换到首页的购物车标签
 */
public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_car);
    }
}
