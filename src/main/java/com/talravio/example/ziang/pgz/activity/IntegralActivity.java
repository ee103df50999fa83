/*
 * Shows one item that can be redeemed with points, chosen by the "itemId" intent extra, and takes
 * the user through redeeming it. onCreate starts the detail and description requests. The detail
 * response fills the name, price and image carousel, stores the fields that later requests send,
 * and then asks for the comment count. Tapping redeem fetches the spec groups and opens a bottom
 * sheet in which each group's radio grid writes into the parallel lists p_jglist and p_gglist,
 * where -999 marks a group not yet chosen. Confirming asks whether to use the default address or
 * pick one; Settlement then joins the chosen labels and posts the purchase, and every request
 * shares the loading dialog dia.
 */
package com.talravio.example.ziang.pgz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rey.material.app.BottomSheetDialog;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.img.ImagePagerActivity;
import com.talravio.example.ziang.pgz.user.AddressListActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.NoScrollGridView;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on tv_more, choose and shopping come to the switch in onClick; back has its own listener,
 * which only finishes the activity.
 */
public class IntegralActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView shopping, select_specifications, zhong1;// 选择规格，确认兑换
    private RelativeLayout back, choose1;// 返回，评论
    private TextView tv_more;// 查看更多评论
    private LinearLayout choose; //立即兑换
    private RollPagerView details_mv;// 图片轮播
    private TextView activity_details_name;// 商品名
    private TextView activity_details_noney;// 商品价格

    /**
     * cid stays null until the detail request succeeds, so the choose button treats it as a
     * "details loaded" check; itemId is the id echoed back by the server, and the purchase and
     * comment requests send that value rather than the intent extra.
     */
    private String cid = null, itemId = null;
    /**
     * All four are filled from the detail response: moneyprice is the base price string, param is
     * the id sent to the spec request, and detailsimg is the first image URL, used as the spec
     * sheet thumbnail.
     */
    private String moneyprice = null ,title = null ,detailsimg = null ,param = null;
    /**
     * Price label inside the spec sheet; it is reassigned each time showSpecDialog inflates a new
     * sheet, and the grid adapters and the quantity buttons write to it.
     */
    TextView dialogmoney;
    /**
     * Set either from the default-address response or from the address picker's result, then sent
     * as addressId by base_itembuy.
     */
    public String addressID;//选择好的地址ID

    /**
     * Quantity in the spec sheet; reset to 1 for every new sheet and never taken below 1 by the
     * minus button.
     */
    private int p_num = 1;
    /**
     * Base price parsed from moneyprice when the sheet opens; the Utils price helpers combine it
     * with the per-group values.
     */
    private Double p_money;

    /**
     * Holds whichever bottom sheet was created last, the comment sheet or the spec sheet, so the
     * close and confirm handlers dismiss that latest one.
     */
    private BottomSheetDialog bottomDialog;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_integral);
        ViewUtils.inject(this);
        // This single dialog is shown by every request and dismissed by whichever request ends;
        // with several requests in flight, the first to finish hides it for all of them.
        dia = new HttpDialog(this);
        // A dim amount of 0 leaves the page behind the loading dialog undimmed, and an outside tap
        // cannot close it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        // 沉浸式状态栏
        Window window = this.getWindow();
        // setStatusBarColor only takes effect while this flag is set, and that call needs
        // Lollipop, hence the annotation on onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        select_specifications = (TextView) findViewById(R.id.select_specifications);
        shopping = (TextView) findViewById(R.id.shopping);
        back = (RelativeLayout) findViewById(R.id.back);
        tv_more = (TextView) findViewById(R.id.tv_more);
        choose = (LinearLayout) findViewById(R.id.choose);
        details_mv = (RollPagerView) findViewById(R.id.details_mv);
        activity_details_name = (TextView) findViewById(R.id.activity_details_name);
        activity_details_noney = (TextView) findViewById(R.id.activity_details_noney);
        zhong1 = (TextView) findViewById(R.id.zhong1);
        choose1 = (RelativeLayout) findViewById(R.id.choose1);

        tv_more.setOnClickListener(this);
        choose.setOnClickListener(this);
        shopping.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both requests start together; the carousel, cid, param and the other stored fields exist
        // only after base_itemid succeeds.
        base_itemid();
        base_itemdesc();
    }
    /**
     * 获取商品详情轮播图
     **/
    HttpDialog dia;
    private JSONObject storeobject;
    /**
     * URLs split from the comma-separated "image" field, so "a.jpg,b.jpg" gives two entries; the
     * carousel adapter and its click handler read this array.
     */
    String[] images;

    private void base_itemid() {
        dia.show();
        RequestParams params = new RequestParams();
        Log.e("ZiangS---商品详情", getIntent().getStringExtra("itemId"));
        // The item id is appended to the URL path here, while the description request sends it as
        // a query parameter.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_itemid + getIntent().getStringExtra("itemId"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg) {
                Log.e("ZiangS---商品详情", arg.result);
                try {
                    storeobject = new JSONObject(arg.result);
                    images = storeobject.getString("image").split(",");
                    activity_details_name.setText(storeobject.getString("title"));
                    activity_details_noney.setText(storeobject.getString("price") + "积分");

                    // These stored strings feed later steps: the price goes to the spec sheet,
                    // param to base_specifytype, and itemId and title to the purchase.
                    moneyprice = storeobject.getString("price");
                    cid = storeobject.getString("cid");
                    itemId = storeobject.getString("itemId");
                    param = storeobject.getString("param");
                    title = storeobject.getString("title");
                    detailsimg = storeobject.getString("image").split(",")[0];

                    base_itemass();// 加载框由评论请求关闭
                    // Runs after images is assigned, because the carousel adapter reads that array
                    // for its count and URLs.
                    rollPagerViewSet();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                    dia.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-商品详情", msg);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 获取商品介绍
     **/
    private void base_itemdesc() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Itemid", getIntent().getStringExtra("itemId"));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_itemdesc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg) {

                Log.e("ZiangS---商品介绍", arg.result);
                try {
                    JSONObject resultobject = new JSONObject(arg.result);
                    // The status is compared as a string; org.json's getString also returns a
                    // numeric 200 as "200".
                    if ("200".equals(resultobject.getString("status"))) {
                        zhong1.setText(resultobject.getJSONObject("data").getString("itemDesc"));
                    } else {
                        ToastUtil.showContent(IntegralActivity.this, resultobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether parsing succeeded or threw, so the shared loading dialog always
                // closes on this path.
                dia.dismiss();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-商品介绍", msg);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:// 查看更多评论
                showDialog();
                break;
            case R.id.shopping:// 确认下单
                // 确认下单
                if (!select_specifications.getText().toString().equals("选择规格")) {
                    ///有规格选择规格
                    String str = null;
                    // The loop stops at the first group still holding -999 and reopens the spec
                    // sheet; only on the last index, with every group chosen, does it go on to the
                    // address step. An empty list runs no iteration, so no request is made.
                    for (int i = 0; i < p_jglist.size(); i++) {
                        // The list holds Double, and comparing with the int -999 unboxes the value
                        // and compares numerically, so the -999.0 placeholder matches.
                        if (p_jglist.get(i) == -999) {
                            base_specifytype();
                            break;
                        } else {
                            if (str == null) {
                                str = p_gglist.get(i);
                            } else {
                                str += "*" + p_gglist.get(i);
                            }
                        }
                        if (i == p_jglist.size() - 1) {
                            base_addressgetfirst();
                        }
                    }

                } else {
                    //没有规格选择规格
                    base_specifytype();
                }

                break;
            case R.id.choose:// 立即兑换
                // A non-null cid means the detail response was parsed, so param is available to
                // the spec request.
                if (cid != null) {
                    // 立即兑换
                    base_specifytype();
                } else {
                    ToastUtil.showContent(IntegralActivity.this, "网络异常请稍后重试！");
                }
                break;
        }
    }

    /**
     * Radio grid for one spec group: loc is the group's index into p_jglist and p_gglist, and each
     * option object carries a "TYPE" label and a numeric "TEXT" value.
     */
    public class GridViewRadioAdapter extends BaseAdapter {
        //上下文变量
        private Context mContext;
        /**
         * Index of the highlighted option, or -1 when none is highlighted.
         */
        private int lastPosition = -1;
        int loc;
        private JSONArray itemsArray = null;   // getCount

        public GridViewRadioAdapter(Context mContext, int i) {
            this.mContext = mContext;
            this.loc = i;
        }

        /**
         * Must run before the adapter is attached, since getCount reads itemsArray. The loop
         * restores an earlier choice by matching the label stored in p_gglist for this group. That
         * matters because the outer list builds a fresh row and adapter each time it draws a row.
         * With the initial "" nothing matches unless an option's label is empty, and if two
         * options share a label, the later index wins.
         */
        public void setStr(JSONArray array) {
            this.itemsArray = array;
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i).optString("TYPE").equals(p_gglist.get(loc))) lastPosition = i;
            }
        }

        public void setSelection(int position) {
            lastPosition = position;
        }

        @Override
        public int getCount() {
            return itemsArray.length();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new rows are inflated; a recycled view brings back its holder through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_radio_item, null); // 通过布局文件来声明视图
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.textView.setText(itemsArray.getJSONObject(position).getString("TYPE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The selected option gets the filled blue shape with white text; every other option
            // gets the outlined shape with blue text.
            if (lastPosition == position) {
                holder.textView.setBackgroundResource(R.drawable.button_shape_half_white_blue);
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.button_shape_cricle_white_shank_black);
                holder.textView.setTextColor(Color.parseColor("#60c2f1"));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The grid is redrawn, then this group's slot in both lists is overwritten and
                    // the total is recomputed with the current quantity. For example, with two
                    // groups at [-999.0, -999.0], tapping an option whose TEXT is 5 in group 0
                    // gives [5.0, -999.0], and confirm still refuses until group 1 is chosen.
                    setSelection(position);
                    notifyDataSetChanged();
                    try {
                        p_jglist.set(loc, itemsArray.getJSONObject(position).getDouble("TEXT"));
                        p_gglist.set(loc, itemsArray.getJSONObject(position).getString("TYPE"));
                        dialogmoney.setText(Utils.Calculatingprice(p_money, p_jglist, p_num));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

    }

    //定义一个内部类，用于数据的临时存储
    class ViewHolder {
        private TextView textView;
    }

    private List<Double> p_jglist;
    private List<String> p_gglist;

    private void call(String phoneNumber) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 商品规格
     **/
    private void base_specifytype() {
        // Each call fetches the groups again and builds a new sheet, which resets the quantity and
        // every selection.
        dia.show();
        RequestParams params = new RequestParams();
        // param comes from the detail response, so this request follows a successful base_itemid.
        params.addQueryStringParameter("id", param);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_specifytype, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg) {

                Log.e("ZiangS---获取规格", arg.result);
                try {
                    // The body is read as a bare JSON array of groups, each with a "TYPE" name and
                    // a "TEXT" array of options, as AdvertisementdialogAdapter expects.
                    JSONArray array = new JSONArray(arg.result);
                    showSpecDialog(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取规格", msg);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }

    private void rollPagerViewSet() {
        //设置播放时间间隔
        details_mv.setPlayDelay(100000000);
        //设置动画时长
        details_mv.setAnimationDurtion(500);
        //设置适配器
        details_mv.setAdapter(new rollViewpagerAdapter());
        //设置指示器
        details_mv.setHintView(new ColorPointHintView(IntegralActivity.this, Color.parseColor("#60c2f1"), Color.WHITE));

        details_mv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // imageBrowser takes an ArrayList, so the URL array is copied before the viewer
                // opens at the tapped position.
                ArrayList<String> al = new ArrayList<>();
                for (int i = 0; i < images.length; i++) {
                    al.add(images[i]);
                }
                imageBrowser(position, al);
            }
        });
    }

    /**
     * //图片轮播
     **/
    private class rollViewpagerAdapter extends StaticPagerAdapter {

        public rollViewpagerAdapter() {
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView mImageView = new ImageView(container.getContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Utils.BJSloadImg(IntegralActivity.this, images[position], mImageView);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return mImageView;
        }

        @Override
        public int getCount() {
            return images.length;
        }
    }

    /**
     * One row per spec group. getView inflates a new view on every call without reusing
     * convertView, so every draw creates a new GridViewRadioAdapter, which restores its selection
     * from p_gglist through setStr.
     */
    class AdvertisementdialogAdapter extends BaseAdapter {
        JSONArray arr = null;

        public AdvertisementdialogAdapter(JSONArray arr) {
            this.arr = arr;// 列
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = View.inflate(IntegralActivity.this, R.layout.specifications_item, null);
            TextView specifications_item_name = (TextView) v.findViewById(R.id.specifications_item_name);
            NoScrollGridView specifications_item_nsgv = (NoScrollGridView) v.findViewById(R.id.specifications_item_nsgv);
            try {
                specifications_item_name.setText(arr.getJSONObject(position).getString("TYPE"));
                // The row position is the group index the grid writes to in p_jglist and p_gglist.
                GridViewRadioAdapter adapter = new GridViewRadioAdapter(IntegralActivity.this, position);
                adapter.setStr(arr.getJSONObject(position).getJSONArray("TEXT"));
                specifications_item_nsgv.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * 底部弹出对话框
     **/
    private void showDialog() {
        // Comment sheet: it only shows dialog_bottom_layout, and no data is bound to it here.
        View view = View.inflate(IntegralActivity.this, R.layout.dialog_bottom_layout, null);
        bottomDialog = new BottomSheetDialog(this);
        // The height comes from the static MainActivity.mainactivity, which must already exist; a
        // screenHeight of 1920 gives 1280 pixels.
        bottomDialog.heightParam(MainActivity.mainactivity.screenHeight * 2 / 3)
                .contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();

    }

    /**
     * 规格对话框
     **/
    private void showSpecDialog(JSONArray array) {
        // A new sheet starts from scratch: quantity 1, fresh lists, and the base price parsed from
        // the detail response.
        p_num = 1;
        p_jglist = new ArrayList<>();
        p_gglist = new ArrayList<>();
        p_money = Double.valueOf(moneyprice);
        View view = View.inflate(IntegralActivity.this, R.layout.activity_advertisement_dialog, null);
        TextView dialogname = (TextView) view.findViewById(R.id.dialogname);
        TextView query = (TextView) view.findViewById(R.id.query);
        final TextView number = (TextView) view.findViewById(R.id.number);
        Button del = (Button) view.findViewById(R.id.del);
        Button add = (Button) view.findViewById(R.id.add);
        dialogmoney = (TextView) view.findViewById(R.id.dialogmoney);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        ImageView store_img = (ImageView) view.findViewById(R.id.store_img);
        ListView activity_advertisement_dialog_lv = (ListView) view.findViewById(R.id.activity_advertisement_dialog_lv);

        dialogname.setText(title);
        // The total first shows the raw base price string, until an option or the quantity changes
        // it.
        dialogmoney.setText(moneyprice);
        Utils.BJSloadImg(IntegralActivity.this, detailsimg, store_img);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm shows "请选择规格" while any group is still -999; Settlement later rebuilds
                // the joined labels for the purchase.
                String str = null;
                for (int i = 0; i < p_jglist.size(); i++) {
                    if (p_jglist.get(i) == -999) {
                        ToastUtil.showContent(IntegralActivity.this, "请选择规格");
                        return;
                    } else {
                        if (str == null) {
                            str = p_gglist.get(i);
                        } else {
                            str += "*" + p_gglist.get(i);
                        }
                    }
                }
                base_addressgetfirst();
                bottomDialog.dismiss();
            }
        });

        // The lists are filled after setAdapter; this works because the ListView only asks for
        // rows when it is laid out, after this method has run.
        activity_advertisement_dialog_lv.setAdapter(new AdvertisementdialogAdapter(array));

        for (int i = 0; i < array.length(); i++) {
            // One slot per group: -999.0 marks an unchosen value and "" an unchosen label.
            p_jglist.add(-999.0);
            p_gglist.add("");
        }

        /**
         * 减少
         **/
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity at 1 or more; a tap at 1 changes nothing.
                if (p_num > 1) {
                    p_num = p_num - 1;
                    number.setText(p_num + "");
                    dialogmoney.setText(Utils.Calculatingprice(p_money, p_jglist, p_num));
                }
            }
        });

        /**
         * 增加
         **/
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound on the quantity here.
                p_num = p_num + 1;
                number.setText(p_num + "");
                dialogmoney.setText(Utils.Calculatingprice(p_money, p_jglist, p_num));
            }
        });

        bottomDialog = new BottomSheetDialog(this);
        // The spec sheet is taller than the comment sheet; a screenHeight of 1920 gives 1536
        // pixels.
        bottomDialog.heightParam(MainActivity.mainactivity.screenHeight * 4 / 5)
                .contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();
    }

    /**
     * 积分购买
     **/
    private void base_itembuy(String spec, Integer num, String price) {
        dia.show();
        RequestParams params = new RequestParams();
        // The user id is read from preferences, with "" when nothing is stored.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("num", num + "");
        // The price string is truncated to a whole number before sending, so "120.8" is sent as
        // "120".
        params.addBodyParameter("price", (int) Double.parseDouble(price) + "");
        params.addBodyParameter("param", spec);
        params.addBodyParameter("itemname", title);
        params.addBodyParameter("addressId", addressID);
        Log.e("Ziang", price);
        Log.e("Ziang", num + "");
        Log.e("Ziang", price);
        Log.e("Ziang", spec);
        Log.e("Ziang", title);
        Log.e("Ziang", addressID);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_itembuy, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg) {
                Log.e("ZiangS---积分购买", arg.result);
                try {
                    JSONObject resultobject = new JSONObject(arg.result);
                    // On success the activity closes; any other status leaves the page open and
                    // shows the server's msg.
                    if ("200".equals(resultobject.getString("status"))) {
                        ToastUtil.showContent(IntegralActivity.this, "购买成功");
                        finish();
                    } else {
                        ToastUtil.showContent(IntegralActivity.this, resultobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-积分购买", msg);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 查看大图
     **/
    public void imageBrowser(int position, ArrayList<String> images) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // ImagePagerActivity reads the list and start index under these two keys.
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 评论列表
     **/
    private void base_itemass() {
        dia.show();
        RequestParams params = new RequestParams();
        // Uses itemId from the detail response, so this request only runs from base_itemid's
        // success path; it asks for the first page of up to 100 comments.
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_itemass, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg) {
                Log.e("ZiangS---获取评论", arg.result);
                try {
                    JSONObject resultobject = new JSONObject(arg.result);
                    // Only the total is used: "0" hides the comment section, and any other value
                    // shows it.
                    if ("0".equals(resultobject.getString("total"))) {
                        choose1.setVisibility(View.GONE);
                    } else {
                        choose1.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取评论", msg);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 获取是否有收货地址
     **/
    private void base_addressgetfirst() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addressgetfirst, params, new RequestCallBack<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onSuccess(ResponseInfo<String> arg) {
                Log.e("ZiangS---获取是否有地址", arg.result);
                try {
                    final JSONObject resultobject = new JSONObject(arg.result);
                    // Status 200 means a default address exists and "data" holds its id; 400 means
                    // there is none; any other status shows the server's msg.
                    if ("200".equals(resultobject.getString("status"))) {

                        final UIAlertView delDialog = new UIAlertView(IntegralActivity.this, "温馨提示", "是否选择使用默认的收货地址?",  "选择其他", "是");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                // Request code 0 is the code onActivityResult checks; the picker
                                // receives "type" 1.
                                startActivityForResult(new Intent(IntegralActivity.this, AddressListActivity.class).putExtra("type", 1), 0);
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {
                                delDialog.dismiss();
                                try {
                                    // Choosing "是" uses the default address id directly and goes
                                    // straight to Settlement.
                                    addressID = resultobject.getString("data");
                                    Settlement();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if ("400".equals(resultobject.getString("status"))) {
                        final UIAlertView delDialog = new UIAlertView(IntegralActivity.this, "温馨提示", "您还没有可用的收货地址，是否现在填写?",  "再转转", "前往");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {
                                // Going to the picker here also returns through onActivityResult,
                                // which then runs Settlement.
                                startActivityForResult(new Intent(IntegralActivity.this, AddressListActivity.class).putExtra("type", 1), 0);
                                delDialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showContent(IntegralActivity.this, resultobject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取是否有地址", msg);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Final check before purchase: any group still at -999 reopens the spec sheet instead of
     * buying.
     */
    private void Settlement() {
        String str = null;

        // Labels are joined with "*" in group order, so choices "A" and "B" give "A*B"; with no
        // groups str stays null and is sent as "".
        for (int i = 0; i < p_jglist.size(); i++) {
            if (p_jglist.get(i) == -999) {
                base_specifytype();
                return;
            } else {
                if (str == null) {
                    str = p_gglist.get(i);
                } else {
                    str += "*" + p_gglist.get(i);
                }
            }
        }
        // The quantity and the value computed from the base price and per-group values are passed
        // on, and base_itembuy truncates that value to an integer.
        base_itembuy(str == null ? "" : str, p_num, Utils.CalculatingpriceGG(p_money, p_jglist));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A resultCode of 0 equals Activity.RESULT_CANCELED, so the picker is expected to finish
        // with that code and an Intent carrying "addressID"; a plain back press gives a null
        // Intent and is ignored.
        if (requestCode == 0 && resultCode == 0 && intent != null) {
            addressID = intent.getStringExtra("addressID");
            Settlement();
        }
    }

    /**
     * Empty override; pointer capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
