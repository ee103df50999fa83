/*
 * Full-screen swipe viewer for the URLs passed in the image_urls extra, opening at image_index.
 * Each page is an ImageView built on demand and loaded through Utils.BJSloadImg. The indicator
 * shows the 1-based position over the total, and tapping any image closes the viewer.
 */
package com.talravio.example.ziang.pgz.img;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.utils.Utils;

import java.util.ArrayList;

/**
 * 图片查看器
 */
public class ImagePagerActivity extends AppCompatActivity {
    private ViewPager image_pager;
    private TextView image_indicator;
    private ArrayList<String> urls;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_image_pager);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));

        // The caller must supply image_urls, because getCount and the indicator both call
        // urls.size().
        urls = getIntent().getStringArrayListExtra("image_urls");
        image_pager = (ViewPager) findViewById(R.id.image_pager);
        image_indicator = (TextView) findViewById(R.id.image_indicator);
        image_pager.setAdapter(new ImagePagerAdapter());
        image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the third of five pages reads 3/5.
                image_indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // The label is also written directly below, because moving to the page that is already
        // current, such as index 0 on a fresh pager, reports no page selection to the listener.
        int index = getIntent().getIntExtra("image_index", 0);
        image_pager.setCurrentItem(index);
        image_indicator.setText((index + 1) + "/" + urls.size());
    }

    /**
     * Keeps no cache of its own. The pager calls instantiateItem to build a page and destroyItem
     * to detach it as pages leave range. isViewFromObject works because the key returned is the
     * view itself.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            // Loading is asynchronous, so a page stays blank until the download finishes, and
            // stays blank if the download fails.
            Utils.BJSloadImg(ImagePagerActivity.this, urls.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
