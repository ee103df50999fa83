/*
 * Lets the signed-in user set a new password typed twice. The save button runs checkPassword,
 * which shows a toast for an empty field or a mismatch. Only when both fields match does it call
 * base_changepwd, which POSTs the password for the "MEMBER_ID" user. On status "200" the screen
 * confirms and finishes; otherwise it shows a toast and stays open.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.CustomToast;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    private RelativeLayout back, rl_change;
    private EditText new_pwd, end_pwd;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_change_password);
        //实现沉浸式状态栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        // Touches outside the progress dialog do not close it while the request runs.
        dia.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.shang_password_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        end_pwd = (EditText) findViewById(R.id.end_pwd);
        rl_change = (RelativeLayout) findViewById(R.id.rl_change);
        rl_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword();
            }
        });
    }

    private void checkPassword() {
        // Fields are compared exactly as typed, with no trimming, so a lone space counts as
        // non-empty.
        if ("".equals(new_pwd.getText().toString())) {
            CustomToast.showToast(ChangePasswordActivity.this, "新密码不能为空", 1000);
        } else if ("".equals(end_pwd.getText().toString())) {
            CustomToast.showToast(ChangePasswordActivity.this, "确认密码不能为空", 1000);
        } else if (new_pwd.getText().toString().equals(end_pwd.getText().toString())) {
            base_changepwd();
        } else {
            CustomToast.showToast(ChangePasswordActivity.this, "密码不一致", 1000);
        }
    }

    private void base_changepwd() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId",  PreferenceUtil.getString("MEMBER_ID", ""));
        // The user id goes in the query string and the password in the POST body. end_pwd is read
        // here because this point is reached only after it equals new_pwd.
        params.addBodyParameter("password", end_pwd.getText().toString());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_changepwd, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---修改密码", "" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only a "200" status closes the screen; any other status keeps the form open
                    // for another try.
                    if ("200".equals(object.getString("status"))) {
                        CustomToast.showToast(ChangePasswordActivity.this, "密码修改成功", 1000);
                        finish();
                    } else {
                        ToastUtil.showContent(ChangePasswordActivity.this, "没有找到搜索的商品！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(ChangePasswordActivity.this, "请求异常，请稍后重试");
                }

                // Runs on both the parsed and the failed-parse paths, so the dialog is always
                // dismissed once a response arrives.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-修改密码", s);
                ToastUtil.showContent(ChangePasswordActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

}
