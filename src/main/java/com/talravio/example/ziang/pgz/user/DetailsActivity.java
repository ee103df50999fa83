/*
 * Shows one product, identified by the "itemId" extra in the launching Intent, and lets the user
 * browse its images and reviews, pick specs, add it to the cart, mark it as a favorite or dial
 * customer service. onCreate binds the views and starts two GET requests. The item request stores
 * the product fields, then chains the review POST and fills the image carousel. The stored fields
 * (param, itemId, title, prices) are shared state that the later spec, cart and favorite requests
 * read. Spec choices live in p_jglist and p_gglist, one slot per spec group; the option grids
 * write these slots and the cart request reads them.
 */
package com.talravio.example.ziang.pgz.user;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.CircularImage;
import com.talravio.example.ziang.pgz.views.NoScrollGridView;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on tv_more, choose, kefu, shopping and collection through one onClick switch; the
 * back button has its own listener.
 */
public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /*返回*/
    private RelativeLayout back;
    /*收藏*/
    private LinearLayout collection;
    /*选择规格*/
    private TextView select_specifications;
    /*加入购物车*/
    private TextView shopping;
    /*顶部大图*/
    private RollPagerView details_mv;
    /*商品名称*/
    private TextView activity_details_name;
    /*价格*/
    private TextView activity_details_noney;
    /*更多包含*/
    private TextView tv_more;
    /*客服*/
    private LinearLayout kefu;
    /*产品简介*/
    private TextView zhong1;
    /*选择规格*/
    private LinearLayout choose;
    /*评论区，无评论时隐藏*/
    private RelativeLayout choose1;
    /*页面内容容器*/
    private LinearLayout swipe_target;
    /*评论数*/
    private TextView ping;
    /*头像*/
    private CircularImage pj_image;
    /*评论人*/
    private TextView tv_ping_name;
    /*评论内容*/
    private TextView png_contern;



    /*****************************/
    private BottomSheetDialog bottomDialog;
    /**
     * Set from the item response. It is only checked for null, to tell whether the item has loaded
     * before the spec request is allowed.
     */
    private String cid=null;
    private JSONObject storeobject;
    /**
     * Taken from the item response rather than the Intent. The review, cart and favorite requests
     * all post this value, so they depend on base_itemid having succeeded.
     */
    private String itemId=null;
    /**
     * The "price" field as text. showSpecDialog parses it with Double.valueOf, so it must be a
     * numeric string by the time the spec sheet opens.
     */
    private String moneyprice=null;
    /**
     * The "sellPoint" field, shown after a "/" wherever a price is displayed.
     */
    private String pricestr=null;
    private String title=null;
    private String detailsimg=null;
    /**
     * The comma-split "image" field. It stays null until the item loads, and both the carousel
     * adapter and its click handler index into it.
     */
    private String[] images;
    /**
     * Starts as an empty array so the review adapter reports zero rows before the review request
     * returns.
     */
    private JSONArray pjarr = new JSONArray();
    /**
     * Spec id from the item response, sent as the "id" query parameter when fetching specs.
     */
    private String param=null;
    /**
     * One entry per spec group, holding the chosen option's "TEXT" value. -999.0 marks a group
     * with no choice yet, and p_gglist holds the matching option name at the same index.
     */
    private List<Double> p_jglist;//记录规格list
    private List<String> p_gglist;//记录规格List
    private Double p_money;//商品单价
    /**
     * Kept as a field so option clicks in GridViewRadioAdapter can refresh the total.
     * showSpecDialog reassigns it each time the sheet opens.
     */
    TextView dialogmoney;
    /**
     * Quantity in the spec sheet. It is reset to 1 each time the sheet opens, and the minus button
     * never lowers it below 1.
     */
    private int p_num=1;

    //Http加载框
    HttpDialog dia;
    /**
     * Lint and API annotations cover the status bar call, which needs API 21.
     */
    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the content view is set, so the layout supplies its own
        // header with the back button.
        getSupportActionBar().hide();//隐藏头部
        setContentView(R.layout.activity_details);
        //初始化注解
        ViewUtils.inject(this);
        //Http加载框
        dia=new HttpDialog(this);
        //防止狗日的加载框背景变暗
        dia.getWindow().setDimAmount(0f);
        // Taps outside the loading dialog do not close it; only the request callbacks dismiss it.
        dia.setCanceledOnTouchOutside(false);
        //防止狗日的状态栏变色
        Window window = getWindow();
        // setStatusBarColor only takes effect when this flag is set, so the flag must come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        //收藏
        collection = (LinearLayout) findViewById(R.id.collection);
        //选择规格
        select_specifications = (TextView) findViewById(R.id.select_specifications);
        //加入购物车
        shopping = (TextView) findViewById(R.id.shopping);
        //返回上级页面
        back = (RelativeLayout) findViewById(R.id.back);
        //更多
        tv_more = (TextView) findViewById(R.id.tv_more);
        //选择规格
        choose = (LinearLayout) findViewById(R.id.choose);
        //大图
        details_mv = (RollPagerView) findViewById(R.id.details_mv);
        //标题
        activity_details_name = (TextView) findViewById(R.id.activity_details_name);
        //价格
        activity_details_noney = (TextView) findViewById(R.id.activity_details_noney);
        //产品简介
        zhong1 = (TextView) findViewById(R.id.zhong1);
        //客服
        kefu = (LinearLayout) findViewById(R.id.kefu);
        //评论区
        choose1 = (RelativeLayout) findViewById(R.id.choose1);
        //页面内容容器
        swipe_target = (LinearLayout) findViewById(R.id.swipe_target);
        //评论数
        ping = (TextView) findViewById(R.id.ping);
        //头像
        pj_image = (CircularImage) findViewById(R.id.pj_image);
        //评论人
        tv_ping_name = (TextView) findViewById(R.id.tv_ping_name);
        //评论内容
        png_contern = (TextView) findViewById(R.id.png_contern);
        //绑定点击事件
        tv_more.setOnClickListener(this);
        choose.setOnClickListener(this);
        kefu.setOnClickListener(this);
        shopping.setOnClickListener(this);
        collection.setOnClickListener(this);
        // Back simply finishes this activity, so it is handled outside the shared onClick switch.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsActivity.this.finish();
            }
        });
        //初始化网络请求获取数据
        base_itemid();
        //初始化介绍
        base_itemdesc();
    }

    /*获取商品详情*/
    private void base_itemid(){
        // The loader shown here is not dismissed on success in this method. The review request
        // started from onSuccess dismisses it, and only the parse error and failure paths dismiss
        // it directly.
        dia.show();
        RequestParams params = new RequestParams();
        Log.e("ZiangS---商品详情",getIntent().getStringExtra("itemId"));
        HttpUtils httpUtils = new HttpUtils();
        // The item id is appended straight to the base URL as a path suffix, so the params object
        // stays empty.
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_itemid+getIntent().getStringExtra("itemId"), params, new RequestCallBack<String>() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---商品详情",responseInfo.result);
                try {
                    // The content container is made visible once a response arrives, before
                    // parsing, so a parse error can still leave it visible with empty fields.
                    swipe_target.setVisibility(View.VISIBLE);//对页面进行操作
                    storeobject=new JSONObject(responseInfo.result);//对象
                    // Comma-separated list, for example "a.jpg,b.jpg" gives two carousel pages; a
                    // value with no comma gives one.
                    images=storeobject.getString("image").split(",");//图片地址数据
                    activity_details_name.setText(storeobject.getString("title"));//标题
                    // Displayed as "price/sellPoint", for example "99/79" when price is 99 and
                    // sellPoint is 79.
                    activity_details_noney.setText(storeobject.getString("price")+"/"+storeobject.getString("sellPoint"));//价格/售价
                    pricestr=storeobject.getString("sellPoint");//售价
                    moneyprice=storeobject.getString("price");//原价
                    cid=storeobject.getString("cid");//cid
                    param=storeobject.getString("param");//规格id
                    itemId=storeobject.getString("itemId");//商品id
                    title=storeobject.getString("title");//商品标题
                    // The first image doubles as the thumbnail in the spec sheet.
                    detailsimg=storeobject.getString("image").split(",")[0];//商品图片
                    // Must run after itemId is assigned above, because the review request posts
                    // that field.
                    base_itemass();//获取评论，加载框由评论请求关闭
                    // Runs after images is filled, since the adapter and its click handler read
                    // that array.
                    rollPagerViewSet();//设置大图
                    } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                    dia.dismiss();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-商品详情",s);
                ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /*获取介绍*/
    private void base_itemdesc() {
        // Runs in parallel with base_itemid and reads the id from the Intent directly, so it does
        // not wait for the item response.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Itemid", getIntent().getStringExtra("itemId"));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_itemdesc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---商品介绍", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Status is compared as a string; for any value other than "200", the server's
                    // "msg" text is shown instead.
                    if ("200".equals(object.getString("status"))) {
                        zhong1.setText(object.getJSONObject("data").getString("itemDesc"));
                    } else {
                        ToastUtil.showContent(DetailsActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after both a successful parse and a JSON error; a JSON error only logs
                // and shows no toast.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-商品介绍",s);
                ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /*绑定点击事件*/
    @Override
    public void onClick(View view) {
        // Dispatches by view id; each case either opens a dialog or starts a request.
        switch (view.getId()){
            case R.id.tv_more://更多包含
                showDialog();
                break;
            case R.id.choose://选择规格
                // cid becomes non-null only after the item request succeeds. This prevents
                // fetching specs with a null param.
                if(cid!=null){
                    base_specifytype();//获取规格
                    break;
                }
                ToastUtil.showContent(this,"网络异常请稍后重试！");
                break;
            case R.id.kefu://拨打客户电话
                final UIAlertView delDialog1 = new UIAlertView(this,"温馨提示","是否联系客服?","取消","确定");
                delDialog1.show();
                delDialog1.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog1.dismiss();
                    }
                    @Override
                    public void doRight() {
                        call(MouthpieceUrl.base_phone);
                        delDialog1.dismiss();
                    }
                });
                break;
            case R.id.shopping:
                // While the label still reads its default text, tapping add-to-cart opens the spec
                // sheet instead of sending anything.
                if(!select_specifications.getText().toString().equals("选择规格")){
                    String gg = null;
                    // Joins the chosen option names with "*", for example "Red" and "L" give
                    // "Red*L". Any group still at -999 reopens the spec sheet instead. With no
                    // groups the loop body never runs, so nothing is sent.
                    for (int i=0; i<p_jglist.size();i++){
                        // The Double is unboxed for this comparison, so -999.0 matches -999.
                        if(p_jglist.get(i)==-999){
                            base_specifytype();//获取规格
                            return;
                        } else {
                            if(gg==null){
                                gg=p_gglist.get(i);
                            }else {
                                gg=gg+"*"+p_gglist.get(i);
                            }
                            // The cart request is sent only on the last index, after every earlier
                            // slot has passed the -999 check.
                            if(i==p_jglist.size()-1){
                                //添加购物车：商品规格，商品数量，商品价格
                                base_shopcaradd(gg,p_num,Utils.CalculatingpriceGG(p_money,p_jglist));
                            }
                        }
                    }
                }else {
                    base_specifytype();//获取规格
                }
                break;
            case R.id.collection://收藏
                base_collectionadd();
                break;
            default:
                    break;
        }
    }

    /*拨打电话，隐式意图*/
    private void call(String ca) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ca));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*获取规格*/
    private void base_specifytype(){
        // The server answers with a JSON array of spec groups. Each group has a "TYPE" name and a
        // "TEXT" array of options, which are in turn read for "TYPE" and "TEXT".
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", param);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_specifytype, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取规格", responseInfo.result);
                try {
                    JSONArray array = new JSONArray(responseInfo.result);
                    // Each successful fetch builds a fresh sheet, which resets quantity and
                    // choices.
                    showSpecDialog(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取规格",s);
                ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /*顶部大图轮播赋值*/
    private void rollPagerViewSet() {
        // 100000000 ms is about 27.8 hours, so in practice the carousel only moves when swiped.
        details_mv.setPlayDelay(100000000);//轮播间隔时间
        details_mv.setAnimationDurtion(500);//动画时间
        details_mv.setAdapter(new rollViewpagerAdapter());//绑定数据
        details_mv.setHintView(new ColorPointHintView(this, Color.parseColor("#60c2f1"), Color.WHITE));//设置点样式
        //设置点击事件
        details_mv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ArrayList<String> data = new ArrayList<String>();
                // imageBrowser takes an ArrayList, so the array is copied into one before opening
                // the viewer at the tapped page.
                for (int i=0;i<images.length;i++){
                    data.add(images[i]);
                }
                imageBrowser(position, data);
            }
        });
    }

    /*顶部大图适配器*/
    private class rollViewpagerAdapter extends StaticPagerAdapter {
        /**
         * Builds a new ImageView for each page and loads images[position] into it through
         * Utils.BJSloadImg.
         */
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Utils.BJSloadImg(DetailsActivity.this,images[position],view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }
        @Override
        public int getCount() {
            // Safe to call only after images is set; the adapter is attached only after that
            // happens.
            return images.length;
        }
    }

    /*点击规格弹窗*/
    private void showSpecDialog(JSONArray array) {
        // Resets the quantity and replaces both spec lists, so any choices from an earlier opening
        // of the sheet are discarded.
        p_num=1;
        p_jglist = new ArrayList<Double>();
        p_gglist = new ArrayList<String>();
        // Unit price for the total calculation; throws if moneyprice is not numeric.
        p_money=Double.valueOf(moneyprice);
        View view = View.inflate(DetailsActivity.this, R.layout.activity_advertisement_dialog, null);
        TextView dialogname=(TextView)view.findViewById(R.id.dialogname);//标题
        TextView query = (TextView)view.findViewById(R.id.query);//确定按钮
        final TextView number=(TextView)view.findViewById(R.id.number);//数量
        Button del = (Button)view.findViewById(R.id.del);//减法
        Button add = (Button)view.findViewById(R.id.add);//加法
        dialogmoney=(TextView)view.findViewById(R.id.dialogmoney);//金额
        ImageView close = (ImageView)view.findViewById(R.id.close);//关闭弹窗
        ImageView store_img = (ImageView)view.findViewById(R.id.store_img);//商品图片
        //规格
        ListView activity_advertisement_dialog_lv = (ListView)view.findViewById(R.id.activity_advertisement_dialog_lv);
        dialogname.setText(title);
        dialogmoney.setText(moneyprice+"/"+pricestr);
        Utils.BJSloadImg(this,detailsimg,store_img);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // Confirm checks every group the same way as the add-to-cart tap and toasts if one is
        // unset. Unlike that path, it sends even when there are no groups, in which case gg is
        // null.
        query.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String gg=null;
                for (int i=0; i<p_jglist.size();i++){
                    if(p_jglist.get(i)==-999){
                        ToastUtil.showContent(DetailsActivity.this,"请选择规格");
                        return;
                    } else {
                        if(gg==null){
                            gg=p_gglist.get(i);
                        }else {
                            gg=gg+"*"+p_gglist.get(i);
                        }
                    }
                }
                //添加购物车：商品规格，商品数量，商品价格
                base_shopcaradd(gg,p_num,Utils.CalculatingpriceGG(p_money,p_jglist));
                // Closes the sheet as soon as the request is sent; the cart result arrives later
                // as a toast or an alert.
                bottomDialog.dismiss();
            }
        });
        AdvertisementdialogAdapter adapter=new AdvertisementdialogAdapter(array);
        activity_advertisement_dialog_lv.setAdapter(adapter);

        // Gives each group a slot holding -999.0 and "". The list rows are built on a later layout
        // pass, so GridViewRadioAdapter.setStr can index p_gglist once this loop has filled it.
        for (int i=0;i<array.length();i++){
            p_jglist.add(-999.0);
            p_gglist.add("");
        }
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the quantity at 1 or more; at 1 the tap does nothing.
                if(p_num>1){
                    p_num=p_num-1;
                    number.setText(""+p_num);
                    // The total is recalculated from the unit price, the chosen spec values and
                    // the quantity, then shown before "/" and sellPoint.
                    dialogmoney.setText(Utils.Calculatingprice(p_money,p_jglist,p_num)+"/"+pricestr);
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                p_num=p_num+1;
                number.setText(""+p_num);
                dialogmoney.setText(Utils.Calculatingprice(p_money,p_jglist,p_num)+"/"+pricestr);
            }
        });
        // Replaces the shared bottomDialog field, so the close buttons in this sheet and the
        // review sheet dismiss whichever sheet was created last.
        bottomDialog =  new BottomSheetDialog(this);
        // Height is four fifths of the screen height in integer math, for example 1920 * 4 / 5 =
        // 1536.
        bottomDialog.heightParam(MainActivity.mainactivity.screenHeight*4/5).contentView(view).inDuration(200).outDuration(200).cancelable(true).show();
    }

    /*图片查看器*/
    public void imageBrowser(int position, ArrayList<String> urls) {
        // The viewer receives the URL list under "image_urls" and the starting page under
        // "image_index".
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /*评论弹窗*/
    private void showDialog() {
        // 将布局文件转化为View对象
        View view = View.inflate(DetailsActivity.this, R.layout.dialog_bottom_layout, null);
        // Lists every review in pjarr. Until the review request returns, the list is empty.
        ListView pj_listView = (ListView) view.findViewById(R.id.pj_listView);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        pj_listView.setAdapter(new PJAdapter());
        // Height is two thirds of the screen height, for example 1920 * 2 / 3 = 1280.
        bottomDialog = new BottomSheetDialog(this);
        //设置dialog高度
        bottomDialog.heightParam(MainActivity.mainactivity.screenHeight*2/3)
                //显示数据
                .contentView(view)
                //进入动画时长
                .inDuration(200)
                //退出动画时长
                .outDuration(200)
                //点击外部是否允许关闭dialog
                .cancelable(true)
                //开启并显示
                .show();
    }

    /*获取评论*/
    private void base_itemass(){
        // Posts a form body requesting page 1 with up to 100 rows. The loader it shows also closes
        // the one left open by base_itemid.
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "100");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_itemass, params, new RequestCallBack<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取评论", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // total is compared as the string "0"; in that case the review area is hidden
                    // and pjarr stays empty.
                    if ("0".equals(object.getString("total"))) {
                        choose1.setVisibility(View.GONE);//无评论，不显示
                    } else {
                        pjarr = object.getJSONArray("rows");
                        // The count shown is the number of rows in this page, not the "total"
                        // field.
                        ping.setText("商品评价("+pjarr.length()+")");
                        // Only the first review is previewed. An empty avatar is swapped for a
                        // fixed string before the image loader is called.
                        if (!pjarr.getJSONObject(0).getString("avatar").equals("")) {
                            Utils.BJSloadImg(DetailsActivity.this, pjarr.getJSONObject(0).getString("avatar"), pj_image);
                        } else {
                            Utils.BJSloadImg(DetailsActivity.this, "www.baidu.com", pj_image);
                        }
                        tv_ping_name.setText(pjarr.getJSONObject(0).getString("name"));
                        png_contern.setText(pjarr.getJSONObject(0).getString("assess"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after success and after a JSON error alike; a JSON error here only
                // logs.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取评论",s);
                ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /*评论列表Adapter*/
    class PJAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows whatever pjarr holds when the sheet is opened.
            return pjarr.length();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call without reusing convertView.
            View view = View.inflate(DetailsActivity.this, R.layout.pj_item, null);
            TextView tv_ping_name = (TextView) view.findViewById(R.id.tv_ping_name);//评论人
            TextView png_contern = (TextView) view.findViewById(R.id.png_contern);//评论内容
            CircularImage pj_image = (CircularImage) view.findViewById(R.id.pj_image);//头像
            NoScrollGridView pj_item_nsg = (NoScrollGridView) view.findViewById(R.id.pj_item_nsg);//图片
            try {
                Utils.BJSloadImg(DetailsActivity.this,pjarr.getJSONObject(position).getString("avatar"),pj_image);
                tv_ping_name.setText(pjarr.getJSONObject(position).getString("name"));
                png_contern.setText(pjarr.getJSONObject(position).getString("assess"));
                // org.json turns a JSON null into the text "null" through getString, so this check
                // skips reviews that have no images.
                if (!pjarr.getJSONObject(position).getString("images").equals("null")) {
                    // Each comma-separated URL becomes one grid cell.
                    NoscrollgridviewAdapter noscrollgridviewAdapter=new NoscrollgridviewAdapter(pjarr.getJSONObject(position).getString("images").split(","));
                    pj_item_nsg.setAdapter(noscrollgridviewAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /*PJ图片Adapter*/
    class NoscrollgridviewAdapter extends BaseAdapter {
        String[] image;

        /**
         * Holds the image URLs of one review; the grid reads them by index.
         */
        public NoscrollgridviewAdapter(String[] image){
            this.image=image;//数据源
        }
        @Override
        public int getCount() {
            return image.length;
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View inflate = View.inflate(DetailsActivity.this, R.layout.pj_gr_item, null);
            ImageView goods_img = (ImageView) inflate.findViewById(R.id.goods_img);//评论图片
            // Cells load images one at a time by position.
            Utils.BJSloadImg(DetailsActivity.this, image[position], goods_img);
            goods_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> data = new ArrayList<String>();
                    // Opens the viewer at the tapped cell, with every image of this review as the
                    // page list.
                    for (int i=0;i<image.length;i++){
                        data.add(image[i]);
                    }
                    imageBrowser(position, data);
                }
            });
            return inflate;
        }
    }

    /*添加购物车*/
    private void base_shopcaradd(final String gg, final Integer num, final String price) {
        // userId comes from preferences, with "" when no member id is stored. gg, num and price
        // come from the spec sheet or the add-to-cart tap.
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));//用户id
        params.addBodyParameter("itemId", itemId);//商品id
        params.addBodyParameter("num", ""+num);//商品数量
        // The price string is produced by Utils.CalculatingpriceGG from the unit price and the
        // chosen spec values; the quantity is sent separately.
        params.addBodyParameter("price", price);//商品价格
        params.addBodyParameter("param",  gg);//商品规格
        params.addBodyParameter("itemname",title);//商品名称
        Log.e("Ziang", MouthpieceUrl.base_shopcaradd);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_shopcaradd, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---添加购物车", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // On "200" the user is offered a jump to the cart; otherwise the server
                    // message is shown.
                    if ("200".equals(object.getString("status"))) {
                        final UIAlertView delDialog = new UIAlertView(DetailsActivity.this,"温馨提示","添加购物车成功，是否前往查看?","取消","前往");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }
                            @Override
                            public void doRight() {
                                // Closes this page, then checks rb_bottom_car in the static
                                // MainActivity instance to switch its bottom tab.
                                finish();
                                MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_car);
                                delDialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showContent(DetailsActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                }
                // Closed after success and after a JSON error.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-添加购物车",s);
                ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }


    /*收藏商品*/
    private void base_collectionadd() {
        // Posts the stored member id and itemId; before the item loads, itemId is still null.
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));
        params.addBodyParameter("itemId", itemId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_collectionadd, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---收藏", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Status "200" means the item was added as a favorite; any other status shows
                    // the server's "msg".
                    if ("200".equals(object.getString("status"))) {
                        ToastUtil.showContent(DetailsActivity.this,"收藏成功");
                    } else {
                        ToastUtil.showContent(DetailsActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-收藏",s);
                ToastUtil.showContent(DetailsActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /*规格Adapter*/
    class AdvertisementdialogAdapter extends BaseAdapter {
        JSONArray arr;

        /**
         * arr is the spec group array from base_specifytype; each element becomes one row.
         */
        public AdvertisementdialogAdapter(JSONArray arr) {
            this.arr = arr;//数据源
        }
        @Override
        public int getCount() {
            return arr.length();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            // Each row shows the group's "TYPE" name and a grid of its "TEXT" options. The row
            // index is passed as loc, tying the grid to slot loc in both spec lists.
            View specification =    View.inflate(DetailsActivity.this, R.layout.specifications_item, null);
            TextView specifications_item_name = (TextView) specification.findViewById(R.id.specifications_item_name);//规格名称
            NoScrollGridView activity_specifications_item_nsgv = (NoScrollGridView)specification.findViewById(R.id.specifications_item_nsgv);
            try {
                specifications_item_name.setText(arr.getJSONObject(position).getString("TYPE"));
                //规格选项
                GridViewRadioAdapter gridViewRadioAdapter=new GridViewRadioAdapter(DetailsActivity.this, position);
                // Must be called before the grid is drawn, since getCount reads types.
                gridViewRadioAdapter.setStr(arr.getJSONObject(position).getJSONArray("TEXT"));
                activity_specifications_item_nsgv.setAdapter(gridViewRadioAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return specification;
        }
    }

    /*规格gridviewAdapter*/
    public class GridViewRadioAdapter extends BaseAdapter {
        /**
         * Index of this grid's spec group within p_jglist and p_gglist.
         */
        int loc;
        private JSONArray types = null;
        private Context mContext = null;
        /**
         * -1 means no option is highlighted.
         */
        private int lastPosition = -1;
        public GridViewRadioAdapter(Context context,int loc) {
            this.mContext=context;
            this.loc=loc;
        }
        public void setStr(JSONArray types) {
            this.types = types;//数据源
            // Restores the highlight when a row is rebuilt by matching option names against the
            // stored choice. For example, with a stored "L" and options S, M, L, lastPosition
            // becomes 2. If names repeat, the last match wins.
            for (int i = 0; i < types.length(); i++) {
                if (types.optJSONObject(i).optString("TYPE").equals(p_gglist.get(loc))) lastPosition = i;
            }
        }
        public void setSelection(int position) {
            lastPosition = position;
        }
        @Override
        public int getCount() {
            return types.length();
        }
        @Override
        public Object getItem(int i) {
            // Item and id are both just the position.
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * convertView 的复用
         * findviewById()只在convertView为null的时候调用
         * 　　View.setTag(Object) 与 View.findViewById()相比，其效率会高出很多。
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Reuses the cached holder when the grid recycles a cell, so findViewById runs only
            // for newly inflated cells.
            ViewHolder holder =null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_radio_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.textView.setText(types.getJSONObject(position).getString("TYPE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /**
             * 设置背景
             * */
            if (lastPosition==position) {
                // Filled style for the single highlighted option in this group.
                holder.textView.setBackgroundResource(R.drawable.button_shape_half_white_blue);
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // Outline style for every other option.
                holder.textView.setBackgroundResource(R.drawable.button_shape_cricle_white_shank_black);
                holder.textView.setTextColor(Color.parseColor("#60c2f1"));
            }
            //点击选中该规格，并记录规格与价格
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged redraws the grid so the previous highlight is cleared,
                    // which keeps one choice per group.
                    setSelection(position);
                    notifyDataSetChanged();
                    try {
                        // The option's "TEXT" is read as a number and "TYPE" as its name; both go
                        // into this group's slot, replacing -999.0 and "". A non-numeric "TEXT"
                        // throws, is caught, and skips the total refresh.
                        p_jglist.set(loc,types.getJSONObject(position).getDouble("TEXT"));
                        p_gglist.set(loc,types.getJSONObject(position).getString("TYPE"));
                            // The total is refreshed with the current quantity each time an option
                            // is chosen.
                            dialogmoney.setText(Utils.Calculatingprice(p_money,p_jglist,p_num)+"/"+pricestr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Caches the option TextView on each recycled grid cell through setTag.
     */
    class ViewHolder {
        private TextView textView;
    }
}
