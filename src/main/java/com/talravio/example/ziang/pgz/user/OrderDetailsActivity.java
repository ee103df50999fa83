/*
 * Loads one order from the server by the orderId passed in the Intent and shows its products,
 * receiver, total and status-dependent action bars. onCreate binds the views and listeners, then
 * calls base_orderdisplay, whose response fills arr (read by the adapter and the item click),
 * itemId and price (both read later by onClick). Button clicks either open other screens with
 * those values or call base_orderdel or base_success. Those two refresh the order list page
 * through its static instance; confirming receipt also reloads this page. The single loading
 * dialog dia is shown at the start of each request and dismissed when it ends.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talravio.example.ziang.pgz.activity.ApplyforafterActivity;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.pay.PayActivity;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.NoScrollListView;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every button by switching on the view id, so each new clickable view
 * needs both setOnClickListener in onCreate and a case there.
 */
public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    // 当前页面实例
    public static OrderDetailsActivity orderdetailsactivity = null;
    /**
     * Product list. Its adapter and its item-click listener both read arr by the same position
     * index.
     */
    private NoScrollListView activity_order_details_lv;
    // 商品列表适配器
    private OrderDetailsAdapter orderdetailsadapter;
    // 订单Id
    public String orderId = null;
    // 返回
    private RelativeLayout order_details_back;
    // 详情
    private TextView order_details_content;
    // 获取第一个商品种类Id，用来评价跳转使用
    String itemId;
    //数据布局
    private LinearLayout data_ll;
    // 待付款操作栏
    private LinearLayout tv_xia_a;
    //待收货操作栏
    private LinearLayout tv_xia_b;
    // 交易成功
    private LinearLayout tv_xia_c;
    // 物流信息
    private LinearLayout order_status;
    //右侧图片
    ImageView img_edit;
    //支付按钮
    TextView tv_xia_a_pay;
    //发货时间
    TextView tv_fa;
    //时间说明
    TextView tv_time;
    //等待确认结果/确认成功
    TextView tv_success;
    //确认收货
    TextView tv_xia_b_confirm;
    //删除订单
    TextView tv_xia_a_del;
    /**
     * Delete button in the finished-order bar; it runs the same base_orderdel call as
     * tv_xia_a_del.
     */
    TextView tv_xia_c_del;
    //订单状态
    TextView order_details_status;
    //收货地址
    TextView order_details_address;
    /**
     * Detailed address line, filled from the second comma-separated part of RECEIVER_ADDRESS.
     */
    TextView order_details_dreis;
    //收货人
    TextView order_details_username;
    //电话
    TextView order_details_userphone;
    //评价按钮
    TextView order_details_pj;
    //申请售后按钮
    TextView order_details_add;
    /**
     * Side status label; only STATUS 4 and 5 set its text.
     */
    TextView detail;
    //商品列表信息
    JSONArray arr;
    /**
     * Shared loading dialog. base_success leaves it open on success so that the page reload it
     * starts can dismiss it.
     */
    HttpDialog dia;
    /**
     * PAYMENT text from the last successful load, passed to the pay and after-sales screens; it
     * stays null until a load succeeds.
     */
    String price;


    /**
     * API 21 is required because setStatusBarColor below only exists from Lollipop on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the theme provides a support action bar; getSupportActionBar() is dereferenced
        // directly.
        getSupportActionBar().hide();//去除标题栏
        // 填layout布局文件
        setContentView(R.layout.activity_order_details);
        // 赋值该页面
        orderdetailsactivity = this;

        //弹出加载对话框实体类
        dia = new HttpDialog(this);
        // A dim amount of 0 keeps the page behind the loading dialog from darkening.
        dia.getWindow().setDimAmount(0f);//0~1之间，值越大窗口背后的背景越暗
        //点击不消失
        dia.setCanceledOnTouchOutside(false);

        //设置沉浸式
        Window window = this.getWindow();
        // This flag must be set for the setStatusBarColor call below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//由窗口绘制状态栏背景
        //状态栏设为白色
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        // 获取订单id
        orderId = getIntent().getStringExtra("orderId");

        /**
         * 获取控件
         */
        // 商品列表条目
        activity_order_details_lv = (NoScrollListView) findViewById(R.id.activity_order_details_lv);
        // 返回
        order_details_back = (RelativeLayout) findViewById(R.id.order_details_back);
        // 详情
        order_details_content = (TextView) findViewById(R.id.order_details_content);
        //数据布局
        data_ll = (LinearLayout) findViewById(R.id.data_ll);
        // 待付款操作栏
        tv_xia_a = (LinearLayout) findViewById(R.id.tv_xia_a);
        //待收货操作栏
        tv_xia_b = (LinearLayout) findViewById(R.id.tv_xia_b);
        // 交易成功
        tv_xia_c = (LinearLayout) findViewById(R.id.tv_xia_c);
        // Logistics bar; only STATUS 4 makes it visible.
        order_status = (LinearLayout) findViewById(R.id.order_status);
        //右侧图片
        img_edit = (ImageView) findViewById(R.id.img_edit);
        //支付按钮
        tv_xia_a_pay = (TextView) findViewById(R.id.tv_xia_a_pay);
        //发货时间
        tv_fa = (TextView) findViewById(R.id.tv_fa);
        //时间说明
        tv_time = (TextView) findViewById(R.id.tv_time);
        //等待确认结果/确认成功
        tv_success = (TextView) findViewById(R.id.tv_success);
        //删除订单
        tv_xia_a_del = (TextView) findViewById(R.id.tv_xia_a_del);
        // Delete button of the finished-order bar.
        tv_xia_c_del = (TextView) findViewById(R.id.tv_xia_c_del);
        //订单状态
        order_details_status = (TextView) findViewById(R.id.order_details_status);
        //收货地址
        order_details_address = (TextView) findViewById(R.id.order_details_address);
        //详细地址
        order_details_dreis = (TextView) findViewById(R.id.order_details_dreis);
        //确认收货
        tv_xia_b_confirm = (TextView) findViewById(R.id.tv_xia_b_confirm);
        //评价按钮
        order_details_pj = (TextView) findViewById(R.id.order_details_pj);
        //申请售后按钮
        order_details_add = (TextView) findViewById(R.id.order_details_add);
        //侧面状态
        detail = (TextView) findViewById(R.id.detail);
        //收货人
        order_details_username = (TextView) findViewById(R.id.order_details_username);
        //电话
        order_details_userphone = (TextView) findViewById(R.id.order_details_userphone);


        /**
         * 设置监听
         */
        // 返回
        order_details_back.setOnClickListener(this);
        //支付
        tv_xia_a_pay.setOnClickListener(this);
        //删除
        tv_xia_a_del.setOnClickListener(this);
        //删除
        tv_xia_c_del.setOnClickListener(this);
        //确认收货
        tv_xia_b_confirm.setOnClickListener(this);
        //评价
        order_details_pj.setOnClickListener(this);
        //申请售后
        order_details_add.setOnClickListener(this);

        // 商品列表信息
        arr = new JSONArray();
        // 商品列表适配器
        orderdetailsadapter = new OrderDetailsAdapter();
        //商品列表
        activity_order_details_lv.setAdapter(orderdetailsadapter);
        //子列表条目点击
        activity_order_details_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the product page for the tapped row, reading ITEM_ID from arr at the position
            // the adapter drew.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row without ITEM_ID only prints the JSONException, and no page opens.
                try {
                    startActivity(new Intent(OrderDetailsActivity.this, DetailsActivity.class)
                            .putExtra("itemId", arr.getJSONObject(position).getString("ITEM_ID")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //获取订单接口
        base_orderdisplay(orderId);
    }


    /**
     * 获取订单接口
     */
    public void base_orderdisplay(String orderId) {
        //加载对话框，显示
        dia.show();
        // The display request sends the id under ORDER_ID, while delete and confirm send it as
        // orderId.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("ORDER_ID", orderId);
        // The leading "" makes + join the two Utils.getrandom() results as text instead of adding
        // them.
        params.addQueryStringParameter("Dev", "" + Utils.getrandom() + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        // Each call creates a new HttpUtils and sends a GET request with the query parameters
        // built above.
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderdisplay, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the whole raw response body at error level.
                Log.e("DevS---订单详情", responseInfo.result);
                try {
                    // Any exception below, not only JSONException, goes to the catch. Views
                    // already updated stay updated, and the dialog is still dismissed after it.
                    JSONObject object = new JSONObject(responseInfo.result);
                    //接口正常并且有数据
                    if ("true".equals(object.getString("success"))) {
                        // Shown before any field is read, so a later parse failure leaves the
                        // layout visible with partial data.
                        data_ll.setVisibility(View.VISIBLE);
                        //赋值
                        arr = object.getJSONObject("data").getJSONArray("varList");
                        //获取第一个商品种类Id
                        itemId = arr.getJSONObject(0).getString("ITEM_ID");
                        //总金额
                        price = object.getJSONObject("data").getString("PAYMENT");
                        //刷新页面
                        orderdetailsadapter.notifyDataSetChanged();
                        //收货地址
                        order_details_address.setText("收货地址：" + object.getJSONObject("data").getString("RECEIVER_ADDRESS").split(",")[0]);
                        // The address is split on commas. For "A,B" the two lines show A and B,
                        // and a third part would be dropped. An address with no comma throws at
                        // [1], and the generic catch then skips the receiver and status fields.
                        order_details_dreis.setText("详细地址：" + object.getJSONObject("data").getString("RECEIVER_ADDRESS").split(",")[1]);
                        //收货人
                        order_details_username.setText("收件人：" + object.getJSONObject("data").getString("RECEIVER_NAME"));
                        // Receiver name and phone are shown as received, with no formatting.
                        order_details_userphone.setText("联系方式：" + object.getJSONObject("data").getString("RECEIVER_PHONE"));
                        //显示详细信息
                        // 判断是否有支付类型
                        if (object.getJSONObject("data").has("PAYMENT_TYPE")) {
                            //积分支付
                            if (object.getJSONObject("data").getString("PAYMENT_TYPE").equals("3")) {
                                // PAYMENT_TYPE "3" changes the total's suffix from 元 to 积分 and
                                // hides the evaluate and after-sales buttons. The count is
                                // arr.length(), the number of rows and not the sum of NUM, so two
                                // rows with NUM 3 each show 共2件.
                                order_details_content.setText("共" + arr.length() + "件 商品 合计：￥" + object.getJSONObject("data").getString("PAYMENT") + "积分");
                                order_details_pj.setVisibility(View.GONE);
                                order_details_add.setVisibility(View.GONE);
                            } else {
                                // Any other payment type gets the 元 suffix and shows both buttons.
                                order_details_content.setText("共" + arr.length() + "件 商品 合计：￥" + object.getJSONObject("data").getString("PAYMENT") + "元");
                                order_details_pj.setVisibility(View.VISIBLE);
                                order_details_add.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no PAYMENT_TYPE key, the order is treated like a money payment.
                            order_details_content.setText("共" + arr.length() + "件 商品 合计：￥" + object.getJSONObject("data").getString("PAYMENT") + "元");
                            order_details_pj.setVisibility(View.VISIBLE);
                            order_details_add.setVisibility(View.VISIBLE);
                        }
                        //订单状态
                        if (object.getJSONObject("data").getInt("STATUS") == 1) {
                            //支付及删除
                            tv_xia_a.setVisibility(View.VISIBLE);
                            //确认收货
                            tv_xia_b.setVisibility(View.GONE);
                            //点击删除
                            tv_xia_c.setVisibility(View.GONE);
                            //物流信息
                            order_status.setVisibility(View.GONE);
                            // STATUS 1, awaiting payment: only the pay/delete bar shows, and
                            // tv_success reads 等待付款.
                            img_edit.setImageResource(R.mipmap.exit_money);
                            tv_fa.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_success.setVisibility(View.VISIBLE);
                            tv_success.setText("等待付款");
                            order_details_status.setText("订单状态：等待付款");
                        } else if (object.getJSONObject("data").getInt("STATUS") == 2) {
                            //支付及删除
                            tv_xia_a.setVisibility(View.GONE);
                            //确认收货
                            tv_xia_b.setVisibility(View.GONE);
                            //点击删除
                            tv_xia_c.setVisibility(View.GONE);
                            //物流信息
                            order_status.setVisibility(View.GONE);
                            // Sets the image and then hides it, so no image shows for STATUS 2.
                            img_edit.setImageResource(R.mipmap.exit_car);
                            img_edit.setVisibility(View.GONE);
                            tv_fa.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_success.setVisibility(View.VISIBLE);
                            tv_success.setText("等待发货");
                            order_details_status.setText("订单状态：等待发货");
                        } else if (object.getJSONObject("data").getInt("STATUS") == 4) {
                            //支付及删除
                            tv_xia_a.setVisibility(View.GONE);
                            //确认收货
                            tv_xia_b.setVisibility(View.VISIBLE);
                            //点击删除
                            tv_xia_c.setVisibility(View.GONE);
                            //物流信息
                            order_status.setVisibility(View.VISIBLE);
                            // STATUS 4, awaiting receipt: shows the confirm-receipt bar, the
                            // logistics bar and the shipping time labels, and hides tv_success.
                            img_edit.setImageResource(R.mipmap.exit_car);
                            tv_fa.setVisibility(View.VISIBLE);
                            tv_time.setVisibility(View.VISIBLE);
                            tv_success.setVisibility(View.GONE);
                            order_details_status.setText("订单状态：待收货");
                            detail.setText("等待收货");
                        } else if (object.getJSONObject("data").getInt("STATUS") == 5) {
                            //支付及删除
                            tv_xia_a.setVisibility(View.GONE);
                            //确认收货
                            tv_xia_b.setVisibility(View.GONE);
                            //点击删除
                            tv_xia_c.setVisibility(View.VISIBLE);
                            // STATUS 5, received: shows the delete bar. BUYER_RATE 2 means already
                            // rated, which hides the evaluate button. Any other value shows it
                            // unless the order was paid with points.
                            img_edit.setImageResource(R.mipmap.exit_fei);
                            // 2 已评价
                            if (object.getJSONObject("data").getInt("BUYER_RATE") == 2) {
                                //评价按钮隐藏
                                order_details_pj.setVisibility(View.GONE);
                                //订单状态：已评价
                                order_details_status.setText("订单状态：已评价");
                            } else {
                                //显示评价显示（积分支付的订单不评价）
                                if (!"3".equals(object.getJSONObject("data").optString("PAYMENT_TYPE"))) {
                                    // optString returns "" for a missing key, so an order without
                                    // PAYMENT_TYPE counts as not paid with points and gets the
                                    // button.
                                    order_details_pj.setVisibility(View.VISIBLE);
                                }
                                //订单状态：待评价
                                order_details_status.setText("订单状态：待评价");
                            }
                            //已签收
                            detail.setText("已签收");
                        } else if (object.getJSONObject("data").getInt("STATUS") == 6) {
                            //支付及删除
                            tv_xia_a.setVisibility(View.GONE);
                            //确认收货
                            tv_xia_b.setVisibility(View.GONE);
                            //点击删除
                            tv_xia_c.setVisibility(View.VISIBLE);
                            // STATUS 6, finished: shows the delete bar and sets only the status
                            // text. Codes other than 1, 2, 4, 5 and 6 change none of these views,
                            // so the layout defaults or values from an earlier load remain.
                            img_edit.setImageResource(R.mipmap.exit_fei);
                            //交易完成
                            order_details_status.setText("订单状态：交易完成");
                        }
                    } else {
                        // Reached when success is anything but the text "true"; the view state is
                        // left untouched.
                        ToastUtil.showContent(OrderDetailsActivity.this, "请求异常，请稍后重试");
                    }
                } catch (Exception e) {
                    // Only printed; the user sees no message for a parse failure.
                    e.printStackTrace();
                }
                // 关闭展示dialog
                dia.dismiss();
            }

            // Network or HTTP failure: the error is logged, a toast is shown and the dialog is
            // closed, with the page left as it was.
            @Override
            public void onFailure(HttpException e, String s) {
                // Logs the failure message given by the HTTP library.
                Log.e("DevF-订单详情", s);
                ToastUtil.showContent(OrderDetailsActivity.this, "请求异常，请稍后重试");
                // 关闭展示dialog
                dia.dismiss();
            }
        });
    }




    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //支付
            case R.id.tv_xia_a_pay:
                // Payment uses the loaded price and the order id, with type "order".
                startActivity(new Intent(OrderDetailsActivity.this, PayActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("type", "order")
                        .putExtra("money", price));
                break;
            // Confirm receipt calls the server, and on success reloads this page.
            case R.id.tv_xia_b_confirm:
                //确认收货
                base_success(orderId);
                break;
            // The pending-payment bar and the finished bar call the same delete request.
            case R.id.tv_xia_a_del:
                //删除
                base_orderdel(orderId);
                break;
            // Same delete as the pending-payment bar.
            case R.id.tv_xia_c_del:
                //删除
                base_orderdel(orderId);
                break;
            // Evaluation is opened for the first product's itemId only, with type 0. itemId is
            // null if no load has succeeded.
            case R.id.order_details_pj:
                // 评价
                startActivity(new Intent(OrderDetailsActivity.this, ReleaseevaluationActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("itemId", itemId)
                        .putExtra("type", 0));
                break;
            // Closes the page without refreshing the order list.
            case R.id.order_details_back:
                // 返回
                this.finish();
                break;
            // After-sales passes price under the key monry, with type 0.
            case R.id.order_details_add:
                // 申请售后
                startActivity(new Intent(OrderDetailsActivity.this, ApplyforafterActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("monry", price)
                        .putExtra("type", 0));
                break;
        }
    }


    // 商品列表适配器
    class OrderDetailsAdapter extends BaseAdapter {

        /**
         * Counts rows from the current arr, so after arr is replaced a notifyDataSetChanged call
         * is enough to redraw the list.
         */
        @Override
        public int getCount() {
            // arr starts as an empty JSONArray in onCreate, so the list is empty until the first
            // load.
            return arr.length();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers read rows straight from arr instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of the click listener carries no
            // information.
            return 0;
        }

        /**
         * Inflates a fresh row on every call and ignores the recycled view argument.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // 加载自定义item
            View v = View.inflate(OrderDetailsActivity.this, R.layout.order_details_item, null);
            ImageView ivGoods = (ImageView) v.findViewById(R.id.ivGoods);
            TextView tv_mame = (TextView) v.findViewById(R.id.tv_mame);
            TextView tvGoodsParam = (TextView) v.findViewById(R.id.tvGoodsParam);
            TextView tvPriceNew = (TextView) v.findViewById(R.id.tvPriceNew);
            TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
            try {
                // 商品图片
                Utils.BJSloadImg(OrderDetailsActivity.this, arr.getJSONObject(position).getString("PIC_PATH").split(",")[0], ivGoods);
                // 商品名字
                tv_mame.setText(arr.getJSONObject(position).getString("TITLE"));
                // 商品参数
                tvGoodsParam.setText(arr.getJSONObject(position).getString("PARAM"));
                // 商品价格
                tvPriceNew.setText(arr.getJSONObject(position).getString("PRICE"));
                // 购买数量
                tv_num.setText("×" + arr.getJSONObject(position).getString("NUM"));
            } catch (JSONException e) {
                // A row missing any key keeps the fields set before the failing one and leaves the
                // rest at layout defaults.
                e.printStackTrace();
            }
            // The row is returned even when parsing failed, so the list keeps one row per entry in
            // arr.
            return v;
        }
    }
    /**
     * 删除接口
     */
    private void base_orderdel(String orderId) {
        //加载对话框，显示
        dia.show();
        RequestParams params = new RequestParams();
        // This endpoint takes the id under the key orderId.
        params.addQueryStringParameter("orderId" , orderId);
        HttpUtils http = new HttpUtils();
        // The delete result is read from a status field, not from success as in base_orderdisplay.
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderdel, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---删除订单", "" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // status is compared as text. Android's getString coerces a number to text, so
                    // 200 sent as a number also matches.
                    if ("200".equals(object.getString("status"))) {
                        ToastUtil.showContent(OrderDetailsActivity.this , "订单取消成功");
                        // 刷新订单列表，-1 为全部订单
                        if (MyOrderActivity.myorderactivity.orderStatus == -1) {
                            MyOrderActivity.myorderactivity.base_orderuserfind();
                        } else {
                            // The status is passed as text, for example 4 becomes "4".
                            MyOrderActivity.myorderactivity.base_ordertype("" + MyOrderActivity.myorderactivity.orderStatus);
                        }
                        //结束本页面
                        OrderDetailsActivity.this.finish();
                    } else {
                        // Shows the server's own msg text when status is not 200; the page stays
                        // open.
                        ToastUtil.showContent(OrderDetailsActivity.this , object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // On a parse error, only the trace is printed and the dialog is closed below.
                    e.printStackTrace();
                }
                //取消加载对话框
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same failure handling as the display request: log, toast, then close the dialog.
                Log.e("DevF-删除订单", s);
                ToastUtil.showContent(OrderDetailsActivity.this , "请求异常，请稍后重试");
                //取消加载对话框
                dia.dismiss();
            }
        });
    }
    /**
     * 确认收货接口
     */
    private void base_success(final String orderId) {
        //加载对话框，显示
        dia.show();
        // orderId is final because the nested callbacks read it for the reload and the evaluation
        // Intent.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderId",orderId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_success, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---确认收货", "" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // On status 200, the order list is refreshed, this page is reloaded and the
                    // user is asked whether to evaluate.
                    if ("200".equals(object.getString("status"))) {
                        // 刷新订单列表，-1 为全部订单
                        if (MyOrderActivity.myorderactivity.orderStatus == -1) {
                            MyOrderActivity.myorderactivity.base_orderuserfind();
                        } else {
                            // Same refresh rule as after a delete: -1 reloads all orders,
                            // otherwise only the current status.
                            MyOrderActivity.myorderactivity.base_ordertype("" + MyOrderActivity.myorderactivity.orderStatus);
                        }
                        // 刷新本页面
                        base_orderdisplay(orderId);
                        // The prompt opens while the reload request is still running. The left
                        // button (稍后) only closes it, and the right one (前往) opens evaluation.
                        final UIAlertView delDialog = new UIAlertView(OrderDetailsActivity.this, "温馨提示", "是否立即评价?" , "稍后" , "前往");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }
                            @Override
                            public void doRight() {
                                // Evaluation starts with request code 0 and uses itemId, which
                                // holds the first product from the most recent successful load.
                                startActivityForResult(new Intent(OrderDetailsActivity.this, ReleaseevaluationActivity.class)
                                                .putExtra("orderId",orderId)
                                                .putExtra("itemId", itemId)
                                                .putExtra("type", 0),
                                        0);
                                delDialog.dismiss();
                            }
                        });
                        // 加载对话框由刷新本页面的请求取消
                        return;
                    } else {
                        // Any other status shows the server's msg and closes the dialog after the
                        // catch.
                        ToastUtil.showContent(OrderDetailsActivity.this , object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //取消加载对话框
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Confirm receipt failures are logged and reported with the same generic toast as
                // the other requests.
                Log.e("DevF-确认收货", s);
                ToastUtil.showContent(OrderDetailsActivity.this , "请求异常，请稍后重试");
                //取消加载对话框
                dia.dismiss();
            }
        });
    }
}
