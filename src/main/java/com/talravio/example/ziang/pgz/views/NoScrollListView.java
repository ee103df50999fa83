/*
 * Makes a list measure tall enough to show every row.
 */
package com.talravio.example.ziang.pgz.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//在ScrollView中显示全部行
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 fits the 30-bit size field of a measure spec and
        // lets the list take its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
