/*
 * Lets the member ask for a refund on one order. onCreate shows the amount passed in the intent
 * and lets the member pick a reason from a fixed list in a popup. It wires a submit button that
 * checks for a reason and an 11-character phone before calling base_refundadd. That method posts
 * the member id, order id, amount, reason and phone. It keeps the progress dialog up until a
 * callback runs, and closes the screen only when the reply's status is "200".
 */
package com.talravio.example.ziang.pgz.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.bean.CompanyScreenBean;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.views.CompanyPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**申请退款
 */
public class ApplyforafterActivity extends AppCompatActivity {

    private RecyclerView recycler;
    private EditText edu_number,edu_phone;
    private ImageView ivGoods;
    private TextView tv_name,tv_details,tv_money;
    private LinearLayout back;
    private TextView tv_reason,tv_choose;
    /**
     * Holds the popup opened by the latest tap, so the item listener created with it can dismiss
     * that same window.
     */
    private CompanyPopupWindow menuWindow=null;
    /**
     * Choices shown in the reason popup; the index of the tapped row picks the text, so position 0
     * puts the first entry into tv_reason.
     */
    public String[] reasons={"包装/商品破损/污渍","假冒品牌","商品描述尺寸与实物不符","我不想要了"};
    CompanyScreenBean bean;
    private int themeId;
    private TextView tv_submit;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_apply_refund);
        ViewUtils.inject(this);
        //实现沉浸式状态栏
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first; both need API 21, hence the RequiresApi mark.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        // The progress dialog leaves the screen behind it undimmed and ignores outside touches, so
        // it stays up until a request callback dismisses it.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        // The same "monry" extra is later sent as the refund amount; if the intent lacks it,
        // getStringExtra returns null and the label reads ¥null.
        tv_money.setText("¥" + getIntent().getStringExtra("monry"));
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        edu_phone = (EditText) findViewById(R.id.edu_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // One listener serves both the reason text and the choose button, so tapping either opens
        // the same popup.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new popup on each tap; its item listener copies the tapped reason into
                // tv_reason and closes the window.
                menuWindow = new CompanyPopupWindow(ApplyforafterActivity.this, reasons, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_reason.setText(reasons[position]);
                        menuWindow.dismiss();
                    }
                });
                menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        };
        tv_choose.setOnClickListener(choose);
        tv_reason.setOnClickListener(choose);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty reason text is treated as no reason chosen, and nothing is sent.
                if (tv_reason.getText().toString().equals("")) {
                    ToastUtil.showContent(ApplyforafterActivity.this, "请选择退款原因");
                    return;
                }
                // Only the length is checked: any 11 characters pass, while 10 or 12 bring up the
                // phone prompt.
                if (edu_phone.getText().toString().length() != 11) {
                    ToastUtil.showContent(ApplyforafterActivity.this, "请检查手机号");
                    return;
                }
                base_refundadd();
            }
        });
    }

    //申请退款
    private void base_refundadd() {
        // Shown before the request and dismissed at the end of both callbacks, including after a
        // JSON parse error in onSuccess.
        dia.show();
        RequestParams params = new RequestParams();
        // The member id is the one login stored under MEMBER_ID; with no stored login an empty
        // string is sent.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addBodyParameter("orderId", getIntent().getStringExtra("orderId"));
        params.addBodyParameter("money", getIntent().getStringExtra("monry"));
        params.addBodyParameter("reason", tv_reason.getText().toString());
        params.addBodyParameter("phone", edu_phone.getText().toString());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_refundadd, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---申请退款", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Only status "200" closes the screen; any other status keeps it open with the
                    // server's msg shown, so the member can change the input and submit again.
                    if ("200".equals(obj.getString("status"))) {
                        ToastUtil.showContent(ApplyforafterActivity.this, obj.getString("msg"));
                        finish();
                    } else {
                        ToastUtil.showContent(ApplyforafterActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-申请退款", s);
                ToastUtil.showContent(ApplyforafterActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

}
