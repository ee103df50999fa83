package com.talravio.example.ziang.pgz.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

//栏目横向滚动条，左右阴影随滚动显示/隐藏
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View ll_content;
    private ImageView leftImage, rightImage;
    private int mScreenWidth;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int mScreenWidth, View paramView1, ImageView paramView2, ImageView paramView3, View paramView4, View paramView5) {
        this.mScreenWidth = mScreenWidth;
        ll_content = paramView1;
        leftImage = paramView2;
        rightImage = paramView3;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (leftImage != null && rightImage != null) {
            leftImage.setVisibility(l > 0 ? VISIBLE : GONE);
            rightImage.setVisibility(l + mScreenWidth < ll_content.getWidth() ? VISIBLE : GONE);
        }
    }
}
