/*
 * Registration screen: the user requests a verification code for the value typed in the username
 * field, then submits username, password and code. onCreate injects the views, styles the status
 * bar, prepares the shared progress dialog dia and calls setListener, which creates the countdown
 * timer and routes all three clicks to onClick. onClick validates input and starts either
 * base_sendmessage or base_register; each shows dia and dismisses it in every callback branch. A
 * successful code request starts TimeCount, which locks the code button; a successful registration
 * logs in through LoginActivity and closes this screen.
 */
package com.talravio.example.ziang.pgz.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.register_back)
    RelativeLayout register_back;
    @ViewInject(R.id.register_code) EditText register_code;
    @ViewInject(R.id.register_username)
    EditText register_username;
    @ViewInject(R.id.register_password) EditText register_password;
    @ViewInject(R.id.register_getcode) TextView register_getcode;
    @ViewInject(R.id.register_btn) TextView register_btn;
    /**
     * Created in setListener during onCreate, so it is non-null by the time onDestroy cancels it.
     */
    private TimeCount time;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_register2);
        ViewUtils.inject(this);
        Window window  = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        // One dialog is shared by both requests; zero dim keeps the screen behind undarkened, and
        // outside touches cannot close it, so only the request callbacks dismiss it.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        setListener();
    }

    private void setListener() {
        // Runs 60000 ms, ticking every 1000 ms; the button label shows whole seconds left.
        time = new TimeCount(60000, 1000);
        register_getcode.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        register_back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not update the code button after the activity is
        // destroyed.
        time.cancel();
        super.onDestroy();
    }

    HttpDialog dia;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_getcode:
                // Only the length is checked: exactly 11 characters, with no check on what the
                // characters are. The countdown starts only after the server reports success, so a
                // rejected request leaves the button clickable.
                if (register_username.getText().toString().length() != 11) {
                    ToastUtil.showContent(this, "请检查手机号");
                    return;
                }
                base_sendmessage();
                break;
            case R.id.register_btn:
                // Checks run in order and the first failure shows its toast and returns; password
                // and code only need to be non-empty.
                if (register_username.getText().toString().length() != 11) {
                    ToastUtil.showContent(this, "请检查手机号");
                    return;
                }
                if (register_password.getText().toString().equals("")) {
                    ToastUtil.showContent(this, "请输入密码");
                    return;
                }

                if (register_code.getText().toString().equals("")) {
                    ToastUtil.showContent(this, "请输入验证码");
                    return;
                }
                base_register();
                break;
        }
    }

    /**
     * Inner class, so it can reach register_getcode; started from base_sendmessage and cancelled
     * in onDestroy.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-applied on every tick; for example, 45300 ms left gives 45300 / 1000 = 45 and the
            // label "45S".
            register_getcode.setBackgroundResource(R.drawable.round_gray);
            register_getcode.setClickable(false);
            register_getcode.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // Restores the clickable state and the normal background once the 60 seconds end.
            register_getcode.setText("重新获取");
            register_getcode.setClickable(true);
            register_getcode.setBackgroundResource(R.drawable.round_dian);
        }
    }


    //获取验证码接口
    private void base_sendmessage() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", register_username.getText().toString());
        // This fixed value is sent with every code request, alongside the typed username as
        // "phone".
        params.addQueryStringParameter("sms_code", "SMS_134318723");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendmessage, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("PgzS---获取验证码", responseInfo.result);
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            // A body that is not JSON, or has no "success" key, throws
                            // JSONException and ends in the generic error toast below.
                            if ("true".equals(obj.getString("success"))) {
                                time.start();
                            } else {
                                // Shows the server's "msg" text; if that key is missing, getString
                                // throws into the catch.
                                ToastUtil.showContent(RegisterActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(RegisterActivity.this, "请求异常，请稍后重试");
                        }
                        // Placed after the try/catch so the dialog closes whether or not parsing
                        // succeeded.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("PgzF-获取验证码", s);
                        ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    //注册接口
    private void base_register() {
        dia.show();
        RequestParams params = new RequestParams();
        // Username and code go in the query string, while the password goes in the POST body.
        params.addQueryStringParameter("userName", register_username.getText().toString());
        params.addBodyParameter("password", register_password.getText().toString());
        params.addQueryStringParameter("code", register_code.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_register, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("PgzS---注册", responseInfo.result);
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            if ("true".equals(obj.getString("success"))) {
                                // Logs in immediately with the same credentials through the static
                                // LoginActivity instance, then finishes this screen, so the user
                                // never has to retype them.
                                LoginActivity.loginactivity.base_login(register_username.getText().toString(),
                                        register_password.getText().toString());
                                finish();
                            } else {
                                // Error text for a failed registration comes from "data", not from
                                // "msg" as in the code request.
                                ToastUtil.showContent(RegisterActivity.this, obj.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(RegisterActivity.this, "请求异常，请稍后重试");
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Network or HTTP failures get a generic toast, and the dialog is closed
                        // here because onSuccess does not run.
                        Log.e("PgzF-注册", s);
                        ToastUtil.showContent(RegisterActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }
}
