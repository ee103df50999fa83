/*
 * A titleless dialog built from the view_ui_alert layout that fills in a title, a message and two
 * button labels, and forwards each button tap to a ClickListenerInterface. Taps do not dismiss the
 * dialog here; the listener has to do that if it is wanted.
 */
package com.talravio.example.ziang.pgz.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.R;

//标题、内容和左右两个按钮的提示框
public class UIAlertView extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }

    public UIAlertView(Context context, String title, String message, String left, String right) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_ui_alert);
        ((TextView) findViewById(R.id.ui_alert_title)).setText(title);
        ((TextView) findViewById(R.id.ui_alert_message)).setText(message);
        TextView tvLeft = (TextView) findViewById(R.id.ui_alert_left);
        tvLeft.setText(left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClicklistener must be called before the user can tap, or this line throws a
                // NullPointerException; the same holds for doRight.
                clickListenerInterface.doLeft();
            }
        });
        TextView tvRight = (TextView) findViewById(R.id.ui_alert_right);
        tvRight.setText(right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doRight();
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
