/*
 * Lets the member change their nickname. onCreate fills the read-only phone label from USERNAME
 * and the edit box from NICKNAME, both stored at login. tv_save refuses an empty nickname, then
 * base_userprefect posts it. On status "200" the new nickname is written back to preferences and
 * the PagerE instance, when present, is asked to refresh before the screen closes.
 */
package com.talravio.example.ziang.pgz.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.pager.PagerE;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class ModificationPersonalInformationActivity extends AppCompatActivity {
    private RelativeLayout back;
    private TextView tv_phone, tv_save;
    private EditText et_nickname;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_modification_personal_information);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // Missing preferences give empty strings, so both fields start blank rather than null.
        tv_phone.setText(PreferenceUtil.getString("USERNAME", ""));
        et_nickname.setText(PreferenceUtil.getString("NICKNAME", ""));
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty nickname is refused; a nickname of spaces passes and is sent as
                // typed.
                if (et_nickname.getText().toString().equals("")) {
                    ToastUtil.showContent(ModificationPersonalInformationActivity.this, "请输入昵称");
                    return;
                }
                base_userprefect();
            }
        });
    }

    //修改个人信息
    private void base_userprefect() {
        dia.show();
        // Captured before the request so the value saved on success is the one sent, even if the
        // box changes while waiting.
        final String nickname = et_nickname.getText().toString();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addBodyParameter("nickname", nickname);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_userprefect, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---修改个人信息", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if ("200".equals(obj.getString("status"))) {
                        // Preferences change only after the server accepts, so a rejected save
                        // leaves the stored nickname as it was.
                        PreferenceUtil.putString("NICKNAME", nickname);
                        // The static reference can be null when no PagerE instance exists; the
                        // refresh is then skipped.
                        if (PagerE.pagere != null) {
                            PagerE.pagere.updateuser();
                        }
                        ToastUtil.showContent(ModificationPersonalInformationActivity.this, obj.getString("msg"));
                        finish();
                    } else {
                        ToastUtil.showContent(ModificationPersonalInformationActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on both the accepted and the rejected branch and after a parse error.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-修改个人信息", s);
                ToastUtil.showContent(ModificationPersonalInformationActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
