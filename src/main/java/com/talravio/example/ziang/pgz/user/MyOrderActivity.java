/*
 * Shows the signed-in user's orders as a list filtered by one of five tabs, and lets the user act
 * on each order. The launch extra "id" or a tab tap sets orderStatus and calls allTextView, which
 * recolours the tabs and runs base_orderuserfind (all orders) or base_ordertype (one status). Each
 * successful response replaces myorderlist and notifies MyOrderAdapter, which draws one row per
 * order with a nested OrderDetailsAdapter for its items and wires that row's buttons. Pay,
 * evaluate and after-sales buttons open other activities, while delete and confirm-receipt call
 * the server and then reload with the current orderStatus. The one progress dialog dia is shown
 * when each request starts and is dismissed in its callback, or by the reload request when delete
 * or confirm succeeds.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.talravio.example.ziang.pgz.activity.ApplyforafterActivity;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.pay.PayActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.NoScrollListView;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class MyOrderActivity extends AppCompatActivity {


    /**
     * Set in onCreate to the instance being created, so it refers to the last MyOrderActivity
     * created.
     */
    public static MyOrderActivity myorderactivity;
    ListView listview;
    public TextView all;
    public TextView one;
    public TextView two;
    public TextView three;
    public TextView four;
    RelativeLayout back;
    TextView commitLookEvaluation;
    LinearLayout commitlayout;

    /**
     * Selected filter: -1 for all orders, or 1, 2, 4 or 5 as a server order type; 0 until
     * something is chosen. Delete and confirm read it to reload the same tab.
     */
    public int orderStatus;
    /**
     * Reset to 1 on every tab change, but both list requests send page "1" themselves.
     */
    private int page = 1;
    private MyOrderAdapter adapter;
    /**
     * Shared data source of MyOrderAdapter; each element has an "order" object and an "orderItems"
     * array. The requests replace it as a whole instead of appending to it.
     */
    JSONArray myorderlist;
    /**
     * Progress dialog shared by all four requests, so its show/dismiss calls must stay paired
     * across their callbacks.
     */
    HttpDialog dia;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSupportActionBar is not used, so this hides the theme's own action bar; the layout
        // supplies its own back button.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);

        myorderactivity = this;
        //设置状态栏
        Window window = getWindow();
        // setStatusBarColor only has an effect while this flag is set; both need API 21, which is
        // why onCreate carries RequiresApi(LOLLIPOP).
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //改变背景颜色
        window.setStatusBarColor(Color.parseColor("#ffffff"));


        dia = new HttpDialog(this);
        // A dim amount of 0 keeps the list behind the loading dialog undarkened.
        dia.getWindow().setDimAmount(0);
        // The user can't close the dialog by tapping outside it, so it stays up until a callback
        // dismisses it.
        dia.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        all = (TextView) findViewById(R.id.all);
        one = (TextView) findViewById(R.id.one);
        two = (TextView) findViewById(R.id.two);
        three = (TextView) findViewById(R.id.three);
        four = (TextView) findViewById(R.id.four);
        listview = (ListView) findViewById(R.id.swipe_target);
        commitLookEvaluation = (TextView) findViewById(R.id.commitLookEvaluation);
        commitlayout = (LinearLayout) findViewById(R.id.commitlayout);
        back = (RelativeLayout) findViewById(R.id.back);

        // Starts empty so getCount returns 0 before the first response arrives.
        myorderlist = new JSONArray();

        adapter = new MyOrderAdapter();
        listview.setAdapter(adapter);


        // The launching intent is expected to carry "id" as a string. "0", "1", "2", "4" and "5"
        // map to the five tabs; any other value matches no branch, so orderStatus stays 0, no tab
        // turns blue and nothing is loaded.
        if (getIntent().getStringExtra("id").equals("0")) {
            orderStatus = -1;
            allTextView(all, two, three, four, one);
        } else if (getIntent().getStringExtra("id").equals("1")) {
            orderStatus = 1;
            allTextView(one, two, three, four, all);
        } else if (getIntent().getStringExtra("id").equals("2")) {
            orderStatus = 2;
            allTextView(two, one, three, four, all);
        } else if (getIntent().getStringExtra("id").equals("4")) {
            orderStatus = 4;
            allTextView(three, two, one, four, all);
        } else if (getIntent().getStringExtra("id").equals("5")) {
            orderStatus = 5;
            allTextView(four, two, three, one, all);
        }


        // Each tab sets orderStatus first, because allTextView picks the request from it; the
        // highlighted view is always passed as the first argument.
        all.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                orderStatus = -1;
                allTextView(all, two, three, four, one);

            }
        });
        one.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                orderStatus = 1;
                allTextView(one, two, three, four, all);

            }
        });
        two.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                orderStatus = 2;
                allTextView(two, one, three, four, all);

            }
        });
        three.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                orderStatus = 4;
                allTextView(three, two, one, four, all);

            }
        });
        four.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                orderStatus = 5;
                allTextView(four, two, three, one, all);

            }
        });


        commitLookEvaluation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Row index i points straight into myorderlist, because the adapter shows one row per
        // array element in order.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    startActivity(new Intent(MyOrderActivity.this, OrderDetailsActivity.class)
                            .putExtra("orderId", myorderlist.getJSONObject(i).getJSONObject("order").getString("orderId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * Loads up to 100 orders of one server type ("1", "2", "4" or "5") for the user id saved under
     * MEMBER_ID, then replaces the list.
     */
    public void base_ordertype(String type) {

        dia.show();
        RequestParams params = new RequestParams();
        // An empty string is sent when no MEMBER_ID is saved.
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "100");
        params.addQueryStringParameter("type", type);
        // Sends the value from Utils.getrandom() under "Marlo" with every type request.
        params.addQueryStringParameter("Marlo", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_ordertype, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("MarloS---我的订单", responseInfo.result + "");

                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseInfo.result);
                            // Both total branches replace the list, so an empty result also clears
                            // the rows from the previous tab. Total "0" additionally shows the
                            // no-orders toast.
                            if (!"0".equals(obj.getString("total"))) {
                                myorderlist = obj.getJSONArray("rows");
                                adapter.notifyDataSetChanged();
                            } else if ("0".equals(obj.getString("total"))) {
                                myorderlist = obj.getJSONArray("rows");
                                adapter.notifyDataSetChanged();
                                ToastUtil.showContent(MyOrderActivity.this, "暂无订单信息");
                            } else {
                                ToastUtil.showContent(MyOrderActivity.this, obj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                        }
                        // Dismissed after every parse outcome, so the dialog never stays up after
                        // a reply that did arrive.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("MarloF-我的订单", msg);
                        ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }


                }
        );
    }

    /**
     * The first argument is the selected tab and turns blue; the other four turn black. It then
     * resets page and starts the request that matches orderStatus, so orderStatus must be set
     * before calling. A status outside -1, 1, 2, 4 and 5 only recolours.
     */
    public void allTextView(TextView a, TextView b, TextView c, TextView d, TextView e) {
        a.setTextColor(getResources().getColor(R.color.mall_blue));
        b.setTextColor(getResources().getColor(R.color.mall_black));
        c.setTextColor(getResources().getColor(R.color.mall_black));
        d.setTextColor(getResources().getColor(R.color.mall_black));
        e.setTextColor(getResources().getColor(R.color.mall_black));

        page = 1;
        if (orderStatus == -1) {
            base_orderuserfind();
        } else if (orderStatus == 1) {
            base_ordertype("1");
        } else if (orderStatus == 2) {
            base_ordertype("2");
        } else if (orderStatus == 4) {
            base_ordertype("4");
        } else if (orderStatus == 5) {
            base_ordertype("5");
        }
    }

    /**
     * Same as base_ordertype, but it calls the all-orders endpoint and sends no type or "Marlo"
     * parameter; the response is handled the same way.
     */
    public void base_orderuserfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "100");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderuserfind, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("MarloS---全部订单", responseInfo.result + "");

                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseInfo.result);
                            if (!"0".equals(obj.getString("total"))) {
                                myorderlist = obj.getJSONArray("rows");
                                adapter.notifyDataSetChanged();
                            } else if ("0".equals(obj.getString("total"))) {
                                myorderlist = obj.getJSONArray("rows");
                                adapter.notifyDataSetChanged();
                                ToastUtil.showContent(MyOrderActivity.this, "暂无订单信息");
                            } else {
                                ToastUtil.showContent(MyOrderActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("MarloF-全部订单", msg);
                        ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }


                }
        );
    }

    /**
     * Gives one row per order. getItem and getItemId return placeholders, so callers must read
     * myorderlist by position instead.
     */
    class MyOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myorderlist.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every visibility that a branch below leaves untouched keeps the
            // value from the order the view last showed.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(MyOrderActivity.this, R.layout.item_mall_my_order_group, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_xia_a = (LinearLayout) convertView.findViewById(R.id.tv_xia_a);
                viewHolder.tv_xia_b = (LinearLayout) convertView.findViewById(R.id.tv_xia_b);
                viewHolder.tv_xia_c = (LinearLayout) convertView.findViewById(R.id.tv_xia_c);

                viewHolder.item_mall_my_order_group_lv = (NoScrollListView) convertView.findViewById(R.id.item_mall_my_order_group_lv);
                viewHolder.totalMoney = (TextView) convertView.findViewById(R.id.totalMoney);

                viewHolder.tv_xia_a_pay = (TextView) convertView.findViewById(R.id.tv_xia_a_pay);
                viewHolder.tv_xia_a_del = (TextView) convertView.findViewById(R.id.tv_xia_a_del);

                viewHolder.tv_xia_c_del = (TextView) convertView.findViewById(R.id.tv_xia_c_del);
                viewHolder.tv_xia_c_pj = (TextView) convertView.findViewById(R.id.tv_xia_c_pj);

                viewHolder.tv_xia_b_confirm = (TextView) convertView.findViewById(R.id.tv_xia_b_confirm);
                viewHolder.item_mall_my_order_group_add = (TextView) convertView.findViewById(R.id.item_mall_my_order_group_add);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {

                //显示什么样的订单
                if (myorderlist.getJSONObject(position).getJSONObject("order").getInt("status") == 1) {
                    viewHolder.tv_xia_a.setVisibility(View.VISIBLE);
                    viewHolder.tv_xia_b.setVisibility(View.GONE);
                    viewHolder.tv_xia_c.setVisibility(View.GONE);
                } else if (myorderlist.getJSONObject(position).getJSONObject("order").getInt("status") == 2) {
                    viewHolder.tv_xia_a.setVisibility(View.GONE);
                    viewHolder.tv_xia_b.setVisibility(View.GONE);
                    viewHolder.tv_xia_c.setVisibility(View.GONE);

                } else if (myorderlist.getJSONObject(position).getJSONObject("order").getInt("status") == 4) {
                    viewHolder.tv_xia_a.setVisibility(View.GONE);
                    viewHolder.tv_xia_b.setVisibility(View.VISIBLE);
                    viewHolder.tv_xia_c.setVisibility(View.GONE);

                } else if (myorderlist.getJSONObject(position).getJSONObject("order").getInt("status") == 5){


                        viewHolder.tv_xia_a.setVisibility(View.GONE);
                        viewHolder.tv_xia_b.setVisibility(View.GONE);
                        viewHolder.tv_xia_c.setVisibility(View.VISIBLE);
                        // buyerRate 2 hides the evaluate button; any other value shows it again,
                        // which matters because a recycled view may have hidden it.
                        if (myorderlist.getJSONObject(position).getJSONObject("order").getInt("buyerRate") == 2){
                            viewHolder.tv_xia_c_pj.setVisibility(View.GONE);
                        }else{
                            viewHolder.tv_xia_c_pj.setVisibility(View.VISIBLE);
                        }


                } else if (myorderlist.getJSONObject(position).getJSONObject("order").getInt("status") == 6) {
                    viewHolder.tv_xia_a.setVisibility(View.GONE);
                    viewHolder.tv_xia_b.setVisibility(View.GONE);
                    viewHolder.tv_xia_c.setVisibility(View.GONE);

                }

                // paymentType "3" runs after the status block and so hides the evaluate button
                // even for status 5. It also hides after-sales and labels the total in 积分 rather
                // than 元. For example, 2 items with payment "30" give "共2件 商品 合计：￥30积分"; otherwise
                // they give "…￥30元".
                if (myorderlist.getJSONObject(position).getJSONObject("order").getString("paymentType").equals("3")) {
                    viewHolder.tv_xia_c_pj.setVisibility(View.GONE);
                    viewHolder.item_mall_my_order_group_add.setVisibility(View.GONE);
                    viewHolder.totalMoney.setText("共" + myorderlist.getJSONObject(position).getJSONArray("orderItems").length() + "件 商品 合计：￥" + myorderlist.getJSONObject(position).getJSONObject("order").getString("payment") + "积分");
                } else {
                    viewHolder.item_mall_my_order_group_add.setVisibility(View.VISIBLE);
                    viewHolder.totalMoney.setText("共" + myorderlist.getJSONObject(position).getJSONArray("orderItems").length() + "件 商品 合计：￥" + myorderlist.getJSONObject(position).getJSONObject("order").getString("payment") + "元");
                }
                // A new inner adapter is built on every getView call with this order's items, so
                // the nested list always matches the current row even after recycling.
                viewHolder.item_mall_my_order_group_lv.setAdapter(new OrderDetailsAdapter(myorderlist.getJSONObject(position).getJSONArray("orderItems")));
                // Taps on any item inside an order open the whole order's details, using the outer
                // position captured here.
                viewHolder.item_mall_my_order_group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            startActivity(new Intent(MyOrderActivity.this, OrderDetailsActivity.class)
                                    .putExtra("orderId", myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Listeners are reattached on every bind, so they capture the current position
                // rather than the one the recycled view first held.
                viewHolder.tv_xia_a_pay.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // PayActivity receives orderId, type "orderlist" and the order's
                            // payment string as "money".
                            startActivity(new Intent(MyOrderActivity.this, PayActivity.class).putExtra("orderId", myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId"))
                                    .putExtra("type", "orderlist").putExtra("money", myorderlist.getJSONObject(position).getJSONObject("order").getString("payment")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Bars a and c both delete through base_orderdel; the order's status decides which
                // of them is visible.
                viewHolder.tv_xia_a_del.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            base_orderdel(myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                viewHolder.tv_xia_c_del.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            base_orderdel(myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                viewHolder.tv_xia_c_pj.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Only the first entry of orderItems supplies itemId, so an order with
                            // several items is evaluated through its first item. An empty
                            // orderItems array throws JSONException, which is caught and only
                            // printed.
                            startActivity(new Intent(MyOrderActivity.this, ReleaseevaluationActivity.class).putExtra("orderId", myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId")).
                                    putExtra("itemId", myorderlist.getJSONObject(position).getJSONArray("orderItems").getJSONObject(0).getString("itemId")).
                                    putExtra("type", 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                viewHolder.tv_xia_b_confirm.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Confirming receipt goes through base_success, which reloads the list
                            // and then offers evaluation.
                            base_success(myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                viewHolder.item_mall_my_order_group_add.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The payment value is passed under the key "monry";
                            // ApplyforafterActivity has to read that exact key.
                            startActivity(new Intent(MyOrderActivity.this, ApplyforafterActivity.class)
                                    .putExtra("orderId", myorderlist.getJSONObject(position).getJSONObject("order").getString("orderId"))
                                    .putExtra("monry", myorderlist.getJSONObject(position).getJSONObject("order").getString("payment"))
                                    .putExtra("type", 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Marlo", orderStatus + "");
            return convertView;
        }
    }

    /**
     * Holds the views looked up once when a row is inflated and kept as the row's tag, so later
     * binds skip findViewById.
     */
    static class ViewHolder {

        NoScrollListView item_mall_my_order_group_lv;
        TextView totalNum;
        TextView totalMoney;
        TextView ping;
        LinearLayout tv_xia;

        TextView item_mall_my_order_group_add;
        TextView tv_xia_a_pay;
        TextView tv_xia_a_del;
        LinearLayout tv_xia_a;

        LinearLayout tv_xia_b;
        TextView tv_xia_b_confirm;
        LinearLayout tv_xia_c;
        TextView tv_xia_c_del;
        TextView tv_xia_c_pj;

    }

    //订单的adapter
    class OrderDetailsAdapter extends BaseAdapter {
        /**
         * The "orderItems" array of one order; each element needs picPath, title, param, totalFee
         * and num.
         */
        JSONArray arr;

        public OrderDetailsAdapter(JSONArray arr) {
            this.arr = arr;
        }

        @Override
        public int getCount() {
            return arr.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call instead of reusing convertView; each order has
            // only a few items, and a NoScrollListView is used for them.
            View view = View.inflate(MyOrderActivity.this, R.layout.order_details_item, null);
            ImageView ivGoods = (ImageView) view.findViewById(R.id.ivGoods);
            TextView tv_mame = (TextView) view.findViewById(R.id.tv_mame);
            TextView tvGoodsParam = (TextView) view.findViewById(R.id.tvGoodsParam);
            TextView tvPriceNew = (TextView) view.findViewById(R.id.tvPriceNew);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            //商品的名字，现价，图片
            try {
                //显示商品的图片
                Utils.BJSloadImg(MyOrderActivity.this, arr.getJSONObject(position).getString("picPath").split(",")[0], ivGoods);
                //显示商品的名字
                tv_mame.setText(arr.getJSONObject(position).getString("title"));
                //显示规格
                tvGoodsParam.setText(arr.getJSONObject(position).getString("param"));
                //显示商品的价格
                tvPriceNew.setText(arr.getJSONObject(position).getString("totalFee"));
                //商品的个数
                tv_num.setText("×" + arr.getJSONObject(position).getString("num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return view;
        }


    }

    //确认收货
    @SuppressWarnings("deprecation")
    private void base_success(final String orderId) {

        // Asks the server to mark orderId as received, then reloads the current tab and offers to
        // go to evaluation.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderId", orderId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_success, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("MarloS---确认收货", responseInfo.result + "");
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseInfo.result);
                            // getString turns a numeric status into text, so 200 and "200" both
                            // count as success.
                            if ("200".equals(obj.getString("status"))) {
                                //先刷新界面
                                if (orderStatus == -1) {
                                    base_orderuserfind();
                                } else {
                                    base_ordertype(orderStatus + "");
                                }
                                //跳弹框选择去评价
                                final UIAlertView delDialog = new UIAlertView(MyOrderActivity.this, "温馨提示", "是否立即评价?", "稍后", "前往");
                                delDialog.show();
                                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                    @Override
                                    public void doLeft() {
                                        delDialog.dismiss();
                                    }

                                    @Override
                                    public void doRight() {
                                        startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailsActivity.class).putExtra("orderId", orderId), 0);
                                        delDialog.dismiss();
                                    }
                                });
                                //加载框由刷新界面的请求关闭
                                return;
                            } else {
                                ToastUtil.showContent(MyOrderActivity.this, obj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("MarloF-确认收货", msg);
                        ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }


                }
        );

    }

    //删除订单
    private void base_orderdel(String orderId) {
        // Deletes orderId on the server; on "200" it shows the cancelled toast and reloads the
        // current tab the same way base_success does.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderId", orderId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderdel, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("MarloS---删除订单", responseInfo.result + "");
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseInfo.result);
                            if ("200".equals(obj.getString("status"))) {
                                ToastUtil.showContent(MyOrderActivity.this, "订单取消成功");
                                // orderStatus -1 reloads all orders; any other value is sent as
                                // the type, e.g. 5 becomes "5".
                                if (orderStatus == -1) {
                                    base_orderuserfind();
                                } else {
                                    base_ordertype(orderStatus + "");
                                }
                                //加载框由刷新界面的请求关闭
                                return;
                            } else {
                                ToastUtil.showContent(MyOrderActivity.this, obj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only when the status wasn't "200" or the reply couldn't be
                        // parsed, since success returns earlier.
                        dia.dismiss();


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("MarloF-删除订单", msg);
                        // On network failure the order list is left as it was, so the deleted row
                        // is still shown until the next load.
                        ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }


                }
        );
    }

}
