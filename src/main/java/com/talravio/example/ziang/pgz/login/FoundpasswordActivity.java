/*
 * Password-reset screen. A phone number, new password and SMS code are entered, a code is
 * requested, and the reset is then submitted. Tapping the code button checks the phone is 11
 * characters long and sends a GET. Only a success reply starts a 60-second TimeCount, which keeps
 * the button disabled and shows the seconds left until onFinish re-enables it. Submitting checks
 * the phone length, non-empty password and non-empty code, then POSTs the reset. On success it
 * hands the phone and password to base_login on LoginActivity.loginactivity and closes. A loading
 * dialog covers each request, and the timer is cancelled in onDestroy.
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

/**
 * 找回密码界面
 */
public class FoundpasswordActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.foundpaseeword_back)
    RelativeLayout foundpaseeword_back;
    @ViewInject(R.id.foundpaseeword_username)
    EditText foundpaseeword_username;
    @ViewInject(R.id.foundpaseeword_password)
    EditText foundpaseeword_password;
    @ViewInject(R.id.register_getcode)
    TextView register_getcode;
    @ViewInject(R.id.foundpaseeword_code)
    EditText foundpaseeword_code;
    @ViewInject(R.id.foundpaseeword_btn)
    TextView foundpaseeword_btn;
    /**
     * Created in setListener and started only by a successful code request; onDestroy cancels it,
     * which relies on setListener having run in onCreate.
     */
    private TimeCount time;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Uses the registration layout, so every @ViewInject id here, such as register_getcode,
        // must exist in activity_register.
        super.setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(FoundpasswordActivity.this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        setListener();
    }

    private void setListener() {
        // 60000 ms total with a tick every 1000 ms, so the button counts down from about 59S to 0S
        // before onFinish.
        time = new TimeCount(60000, 1000);
        register_getcode.setOnClickListener(this);
        foundpaseeword_back.setOnClickListener(this);
        foundpaseeword_btn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_getcode:
                // Only the length is checked: any 11 characters pass, e.g. "12345678901", and 10
                // or 12 characters are rejected.
                if (foundpaseeword_username.getText().toString().length() != 11) {
                    ToastUtil.showContent(FoundpasswordActivity.this, "请检查手机号");
                    return;
                }
                base_sendmessage();
                break;
            case R.id.foundpaseeword_back:
                finish();
                break;
            case R.id.foundpaseeword_btn:
                if (foundpaseeword_username.getText().toString().length() != 11) {
                    ToastUtil.showContent(FoundpasswordActivity.this, "请检查手机号");
                    return;
                }
                // Only empty input is refused; a password of spaces passes this check.
                if (foundpaseeword_password.getText().toString().equals("")) {
                    ToastUtil.showContent(FoundpasswordActivity.this, "请输入密码");
                    return;
                }
                if (foundpaseeword_code.getText().toString().equals("")) {
                    ToastUtil.showContent(FoundpasswordActivity.this, "请输入验证码");
                    return;
                }
                findPassword();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void base_sendmessage() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", foundpaseeword_username.getText().toString());
        // Fixed value sent with every code request; the phone number is taken from the username
        // field.
        params.addQueryStringParameter("sms_code", "SMS_134328986");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendmessage, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取验证码", responseInfo.result);
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    if ("true".equals(result.getString("success"))) {
                        // The countdown starts only when the server confirms, so a failed send
                        // leaves the button clickable.
                        time.start();
                    } else {
                        // On failure the server's message is read from "data"; a missing key falls
                        // to the generic toast below.
                        ToastUtil.showContent(FoundpasswordActivity.this, result.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(FoundpasswordActivity.this, "请求异常，请稍后重试");
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取验证码", s);
                ToastUtil.showContent(FoundpasswordActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 找回密码
     */
    private void findPassword() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", foundpaseeword_username.getText().toString());
        // The password goes in the POST body, while phone and code go in the query string.
        params.addBodyParameter("password", foundpaseeword_password.getText().toString());
        params.addQueryStringParameter("code", foundpaseeword_code.getText().toString());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_findpassword, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---找回密码", responseInfo.result);
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    if ("true".equals(result.getString("success"))) {
                        // Signs in straight away through the static LoginActivity.loginactivity
                        // instance, using the same phone and new password still in the fields.
                        LoginActivity.loginactivity.base_login(foundpaseeword_username.getText().toString(), foundpaseeword_password.getText().toString());
                        // finish() only schedules closing, so the dia.dismiss() after the try
                        // still runs.
                        finish();
                    } else {
                        ToastUtil.showContent(FoundpasswordActivity.this, result.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(FoundpasswordActivity.this, "请求异常，请稍后重试");
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-找回密码", s);
                ToastUtil.showContent(FoundpasswordActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Drives the resend button: disabled and grey while counting, clickable again once finished.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Background and clickability are reapplied on every tick. l / 1000 truncates, so
            // 59500 ms remaining shows "59S".
            register_getcode.setBackgroundResource(R.drawable.round_gray);
            register_getcode.setClickable(false);
            register_getcode.setText(l / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // Restores the button so a new code can be requested, which starts the timer again on
            // success.
            register_getcode.setText("重新获取");
            register_getcode.setClickable(true);
            register_getcode.setBackgroundResource(R.drawable.round_dian);
        }
    }
}
