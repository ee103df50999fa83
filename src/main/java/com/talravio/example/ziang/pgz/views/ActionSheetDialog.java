/*
 * A bottom-anchored, full-width dialog with a column of text options plus a cancel row. Each
 * addSheetItem call appends a centred TextView. A click on it dismisses the dialog and then passes
 * that item's 1-based position to its own listener. builder returns the same instance so calls can
 * be chained.
 */
package com.talravio.example.ziang.pgz.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.R;

//底部弹出的选项菜单
public class ActionSheetDialog extends Dialog {
    private LinearLayout content;

    public enum SheetItemColor {
        /**
         * The only colour; its hex string is parsed for each item's text colour.
         */
        Blue("#037BFF");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_action_sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content = (LinearLayout) findViewById(R.id.action_sheet_items);
        findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ActionSheetDialog builder() {
        return this;
    }

    //which 从1开始
    public void addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Counted from the children already present, so the first item added gets 1 and the second
        // gets 2. The container must therefore hold only sheet items.
        final int which = content.getChildCount() + 1;
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(18);
        item.setTextColor(Color.parseColor(color.color));
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(which);
            }
        });
        content.addView(item);
    }
}
