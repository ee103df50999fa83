/*
 * Signs a member in by phone number and password. ViewUtils fills the annotated views, and onClick
 * either checks the inputs or opens the register and password-recovery screens. base_login posts
 * the credentials; on a "true" success flag it saves the member's profile fields to preferences
 * and opens MainActivity. Those preference keys are the ones the refund, logistics and profile
 * screens read and that SetActivity clears on logout.
 */
package com.talravio.example.ziang.pgz.login;

import android.content.Intent;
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to the instance being created, so other code can reach the live login screen through
     * this static field.
     */
    public static LoginActivity loginactivity;
    /**
     * Filled by ViewUtils.inject from the ids in the annotations; these fields stay null until
     * that call runs in onCreate.
     */
    @ViewInject(R.id.login_username)
    EditText login_username;
    @ViewInject(R.id.login_password)
    EditText login_password;
    @ViewInject(R.id.login_btn)
    TextView login_btn;
    @ViewInject(R.id.login_register)
    TextView login_register;
    @ViewInject(R.id.login_foundpassword)
    TextView login_foundpassword;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        // Must follow setContentView, since injection finds the annotated ids in the layout just
        // set.
        ViewUtils.inject(this);
        loginactivity = this;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        login_btn.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login_foundpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure: empty phone, phone not 11 characters,
        // then empty password.
        switch (view.getId()) {
            case R.id.login_btn:
                if (login_username.getText().toString().equals("")) {
                    ToastUtil.showContent(this, "请输入手机号");
                    return;
                }
                if (login_username.getText().toString().length() != 11) {
                    ToastUtil.showContent(this, "请检查手机号");
                    return;
                }
                if (login_password.getText().toString().equals("")) {
                    ToastUtil.showContent(this, "请输入密码");
                    return;
                }
                base_login(login_username.getText().toString(), login_password.getText().toString());
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_foundpassword:
                startActivity(new Intent(this, FoundpasswordActivity.class));
                break;
        }
    }

    //登录接口
    public void base_login(String userName, String password) {
        dia.show();
        RequestParams params = new RequestParams();
        // The user name travels in the query string and the password in the POST body.
        params.addQueryStringParameter("userName", userName);
        params.addBodyParameter("password", password);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_login, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---登录", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // getString returns "true" for a JSON boolean true as well as for the string,
                    // so either form counts as success.
                    if ("true".equals(obj.getString("success"))) {
                        JSONObject data = obj.getJSONObject("data");
                        // These six keys are the ones SetActivity removes on logout; MEMBER_ID is
                        // the value the other screens send as userId.
                        PreferenceUtil.putString("MEMBER_ID", data.getString("MEMBER_ID"));
                        PreferenceUtil.putString("USERNAME", data.getString("USERNAME"));
                        PreferenceUtil.putString("NICKNAME", data.getString("NICKNAME"));
                        PreferenceUtil.putString("AVATAR", data.getString("AVATAR"));
                        PreferenceUtil.putString("INTEGRAL", data.getString("INTEGRAL"));
                        PreferenceUtil.putString("VIPLV", data.getString("VIPLV"));
                        // Opens the main screen and finishes login, so login is no longer on the
                        // back stack.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        ToastUtil.showContent(LoginActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike a rejected login, which shows the server's msg, an unreadable reply
                    // shows the generic error toast.
                    ToastUtil.showContent(LoginActivity.this, "请求异常，请稍后重试");
                }
                // Reached after both the success and the parse-error paths, so the dialog closes
                // once a reply is handled.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-登录", s);
                ToastUtil.showContent(LoginActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
