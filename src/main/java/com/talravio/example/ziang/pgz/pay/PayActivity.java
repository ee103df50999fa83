/*
 * Takes payment for one order by WeChat or Alipay, depending on which option row the user last
 * tapped. onCreate reads orderId, type and money from the launching intent and registers wxApi. On
 * submit, the WeChat path asks the server for prepay fields and hands a PayReq to WeChat. The
 * Alipay path asks the server for an order string, stores it in orderInfo and runs payRunnable on
 * a new thread. That thread posts the SDK result to mHandler, which on success updates another
 * screen chosen by type and closes this one.
 */
package com.talravio.example.ziang.pgz.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.user.MyOrderActivity;
import com.talravio.example.ziang.pgz.user.OrderDetailsActivity;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends AppCompatActivity implements View.OnClickListener {

    TextView pay_submit;
    RelativeLayout pay_back;
    LinearLayout pay_wx_ll,pay_zfb_ll;
    ImageView pay_wx_check,pay_zfb_check;
    /**
     * 0 selects WeChat and 1 selects Alipay; it starts at 0, so submit goes to the WeChat path
     * until the Alipay row is tapped.
     */
    int pay_type= 0;
    /**
     * Set in onCreate so other classes can reach the running instance.
     */
    public static PayActivity payactivity;
    public String orderId,type,money;
    HttpDialog dia;
    private IWXAPI wxApi;
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    // 商户私钥，pkcs8格式
    private String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    /**
     * 支付宝支付业务
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views and start activities even though the payment itself ran on a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                            // msg.obj is the Map returned by payV2 in payRunnable.
                            PayResult payResult = new PayResult((Map<String,String>) msg.obj);
                            Log.i("Pay", "Pay:" + payResult.getResult());
                    // Only status "9000" counts as success; any other status shows a failure toast
                    // and leaves the screen open so the user can submit again.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            // type comes from the intent: "order" refreshes the order details
                            // screen, "buycar" opens order details for orderId, and "orderlist"
                            // sets the list screen's status to 2 and calls allTextView with its
                            // `two` view first.
                            if (type.equals("order")){
                                //预约
                                OrderDetailsActivity.orderdetailsactivity.base_orderdisplay(orderId);
                            }else if (type.equals("buycar")){
                                //购买
                                startActivity(new Intent(PayActivity.this,OrderDetailsActivity.class).putExtra("orderId",orderId));
                            }else if (type.equals("orderlist")){
                                //订单列表
                                MyOrderActivity.myorderactivity.orderStatus = 2;
                                MyOrderActivity.myorderactivity.allTextView(MyOrderActivity.myorderactivity.two,MyOrderActivity.myorderactivity.one,MyOrderActivity.myorderactivity.three,MyOrderActivity.myorderactivity.four,MyOrderActivity.myorderactivity.all);
                            }
                            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            finish();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    };
    /**
     * payV2 blocks until the Alipay flow returns, so it runs off the main thread; it reads
     * orderInfo, which base_sendpayinterface sets before starting this thread.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(PayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Written in the Alipay request's onSuccess and read by payRunnable.
     */
    public String orderInfo;

    /**
     * setStatusBarColor needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pay);
        payactivity = this;
        // wxApi is registered here because getWXpayOrderInfo sends its request through it.
        wxApi = WXAPIFactory.createWXAPI(
                this, null);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //设置状态栏背景色
        Window window = getWindow();
        // The status bar color set next takes effect only with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        // The screen behind the dialog stays undimmed, and a tap outside the dialog cannot close
        // it while a request runs.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        // money is sent as "price" on the Alipay path and "totalAmount" on the WeChat path;
        // orderId is sent as "order_id" and "trade_no" respectively.
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        money = getIntent().getStringExtra("money");
        Log.e("ZiangMoney",money);
        pay_submit = (TextView) findViewById(R.id.pay_submit);
        pay_back = (RelativeLayout) findViewById(R.id.pay_back);
        pay_wx_ll = (LinearLayout) findViewById(R.id.pay_wx_ll);
        pay_zfb_ll = (LinearLayout) findViewById(R.id.pay_zfb_ll);
        pay_zfb_check = (ImageView) findViewById(R.id.pay_zfb_check);
        pay_wx_check  = (ImageView) findViewById(R.id.pay_wx_check);
        pay_submit.setOnClickListener(this);
        pay_back.setOnClickListener(this);
        pay_wx_ll.setOnClickListener(this);
        pay_zfb_ll.setOnClickListener(this);
    }
    /**
     * 准备支付
     */
    private void base_sendpayinterface(String orderId) {
        // The dialog is dismissed in both onSuccess and onFailure.
        dia.show();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("order_id",orderId);
        requestParams.addQueryStringParameter("price",money);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendpayinterface, requestParams, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---准备支付",responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Comparing getString with "true" accepts either a JSON boolean or the string
                    // "true", because getString turns a boolean into text.
                    if ("true".equals(json.getString("success"))){
                        // The "data" string is passed unchanged to payV2 as the signed order.
                        orderInfo = json.getString("data");
                        Log.e("Ziang",orderInfo);
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else{
                        ToastUtil.showContent(PayActivity.this,json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showContent(PayActivity.this,"请求异常，请稍后重试");
                }
                // Placed after try/catch, so it runs whether parsing succeeded or threw; the
                // payment thread keeps running after the dialog closes.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-准备支付",s);
                ToastUtil.showContent(PayActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Tapping an option row moves the check image to that row and sets pay_type; only
        // pay_submit starts a payment.
        switch (view.getId()){
            case R.id.pay_back :
                finish();
                break;
            case R.id.pay_zfb_ll:
                pay_type = 1;
                pay_zfb_check.setImageResource(R.mipmap.pay_check);
                pay_wx_check.setImageResource(R.mipmap.pay_press);
                break;
            case R.id.pay_wx_ll:
                pay_type = 0;
                pay_wx_check.setImageResource(R.mipmap.pay_check);
                pay_zfb_check.setImageResource(R.mipmap.pay_press);
                break;
            case R.id.pay_submit:
                // Any nonzero pay_type takes the Alipay path.
                if (pay_type == 0)
                    getPayParams();
                else
                    base_sendpayinterface(orderId);
                break;
        }
    }
    /**
     * 获取参数
     */
    private void getPayParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("trade_no",orderId);
        requestParams.addQueryStringParameter("totalAmount",money);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getpayparams, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.e("ZiangS---微信支付入口",responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("true".equals(json.getString("success"))){
                        JSONObject data = json.getJSONObject("data");
                        // All four keys must be present in data; if one is missing, getString
                        // throws, the catch below shows the retry message, and no request reaches
                        // WeChat.
                        getWXpayOrderInfo(data.getString("prepayid"),data.getString("noncestr"),data.getString("timestamp"),data.getString("sign"));
                    }else{
                        ToastUtil.showContent(PayActivity.this,json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showContent(PayActivity.this,"请求异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-微信支付入口",s);
            }
        });
    }

    /**
     * 发起微信支付
     *
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param sign
     */
    public void getWXpayOrderInfo(String prepayId, String nonceStr, String timeStamp, String sign) {
        // The server supplies prepayId, nonceStr, timeStamp and sign, and this method adds fixed
        // appId, partnerId and packageValue; sign is used exactly as received.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // sendReq hands the request to the WeChat app and returns at once; this class never
        // receives the payment outcome.
        wxApi.sendReq(req);
    }
}
