/*
 * A HorizontalScrollView subclass for the column tab strip; all scrolling comes from the base
 * class.
 */
package com.talravio.example.ziang.pgz.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

//栏目横向滚动条（唯一的调用方不传左右阴影，所以这里没有阴影逻辑）
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    /**
     * The two-argument constructor is the one LayoutInflater calls when the view is declared in
     * XML.
     */
    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int mScreenWidth, View paramView1, ImageView paramView2, ImageView paramView3, View paramView4, View paramView5) {
    }
}
