/*
 * Android screen that only inflates the activity_imagerecognition layout when created, and holds
 * no state.
 */
package com.talravio.example.ziang.pgz.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talravio.example.ziang.pgz.R;

/**
 *    图像识别
 */

public class ImagerecognitionActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            // The superclass setup must run first, before the layout is set.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_imagerecognition);


    }
}
