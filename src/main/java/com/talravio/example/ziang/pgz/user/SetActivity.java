/*
 * Offers back, change-password and logout on a settings screen. Logout asks for confirmation in a
 * UIAlertView. Confirming clears the six login keys LoginActivity wrote, opens a fresh
 * LoginActivity, and finishes MainActivity and this screen.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.login.LoginActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.views.UIAlertView;

/**
 * 设置
 */
public class SetActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back, set_change_password, set_logout;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_set);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        back = (RelativeLayout) findViewById(R.id.back);
        set_change_password = (RelativeLayout) findViewById(R.id.set_change_password);
        set_logout = (RelativeLayout) findViewById(R.id.set_logout);
        back.setOnClickListener(this);
        set_change_password.setOnClickListener(this);
        set_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Logout only opens the dialog here; nothing is cleared until its right button is pressed.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.set_logout:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // The left button is 取消 and the right is 确定, matching doLeft and doRight below.
        final UIAlertView delDialog = new UIAlertView(this, "温馨提示", "是否退出登录?", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                delDialog.dismiss();
                // Removes the same six keys LoginActivity stores, so screens that read MEMBER_ID
                // with an empty default send an empty id afterwards.
                PreferenceUtil.remove("MEMBER_ID");
                PreferenceUtil.remove("USERNAME");
                PreferenceUtil.remove("NICKNAME");
                PreferenceUtil.remove("AVATAR");
                PreferenceUtil.remove("INTEGRAL");
                PreferenceUtil.remove("VIPLV");
                // NEW_TASK with CLEAR_TASK drops every activity in the task before login shows, so
                // Back cannot return into the signed-out screens.
                startActivity(new Intent(SetActivity.this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // MainActivity is finished through its static field as well; the null check covers
                // a field that was never set.
                if (MainActivity.mainactivity != null) {
                    MainActivity.mainactivity.finish();
                }
                finish();
            }
        });
    }
}
