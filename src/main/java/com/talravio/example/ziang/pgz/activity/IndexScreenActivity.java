/*
 * Provides a product search screen that lists results and lets the user add an item to the
 * shopping cart after choosing its specification options. Each non-empty edit of the search field
 * sends a GET search, and the result rows replace cidlist and redraw CidAdapter. Tapping a row
 * opens DetailsActivity with its itemId. Tapping a row's cart icon copies that item's fields into
 * activity fields, fetches its specification groups, and opens a bottom-sheet dialog. In the
 * dialog, one GridViewRadioAdapter per group writes the chosen option into p_jglist/p_gglist at
 * its group index, and confirming posts the cart add using those lists, p_num and p_money.
 */
package com.talravio.example.ziang.pgz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.rey.material.app.BottomSheetDialog;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.user.DetailsActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.EditTextWithClear;
import com.talravio.example.ziang.pgz.views.NoScrollGridView;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexScreenActivity extends AppCompatActivity implements View.OnLayoutChangeListener {
    private RelativeLayout back;
    CidAdapter cidadapter;
    private ListView listView;
    /**
     * Current search results, one JSON object per list row; CidAdapter and both click handlers
     * index it directly by list position.
     */
    private JSONArray cidlist;
    private FrameLayout context_frame;
    private RelativeLayout search_relative;
    private EditTextWithClear search_et;
    private Drawable drawable;
    private BottomSheetDialog bottomDialog;
    /**
     * Quantity chosen in the spec dialog, reset to 1 each time the dialog opens and never allowed
     * below 1 by the minus button.
     */
    private int p_num = 1;
    /**
     * Chosen option name per spec group, indexed by the group's position; starts as "" for every
     * group and is joined with "*" when the cart add is confirmed.
     */
    private List<String> p_gglist;
    /**
     * Chosen option price per spec group, indexed like p_gglist; -999.0 marks a group with no
     * choice yet, which the confirm button refuses.
     */
    private List<Double> p_jglist;
    /**
     * Base price parsed from moneyprice when the dialog opens, passed to the Utils price
     * calculations with p_jglist.
     */
    private Double p_money;
    TextView dialogmoney;
    /**
     * Fields from cid through detailsimg are overwritten by the most recent cart-icon tap, and the
     * spec dialog and cart request read them later, so they always describe that last tapped item.
     */
    private String cid = null;
    private String itemId = null;
    private String moneyprice = null;
    private String pricestr = null;
    private String title = null;
    private String detailsimg = null;
    HttpDialog dia;
    //滑动的长度
    private int mEditTextSlidLen = 0;

    //判断滑动键盘弹出的参数
    int keyHeight = 200;
    /**
     * setStatusBarColor exists only from API 21, hence the annotation on onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_index_screen);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of 0 keeps the screen behind the loading dialog undarkened while requests
        // run.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        //添加状态栏
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        // initView runs first so cidlist and cidadapter exist before initWidget attaches the text
        // watcher whose search callback refreshes them.
        initView();
        initWidget();
    }


    private void initWidget() {
        try {
            search_relative = (RelativeLayout) findViewById(R.id.relative_search);
            search_et = (EditTextWithClear) findViewById(R.id.et_search);
            context_frame = (FrameLayout) findViewById(R.id.frame_content);
            context_frame.addOnLayoutChangeListener(this);

            //搜索图标
            drawable = this.getResources().getDrawable(R.mipmap.gray_icon_search);
            // setCompoundDrawables needs explicit bounds, so the icon is sized to 15dp square; at
            // density 2.0 that is 15*2+0.5 = 30.5, cast to 30 px.
            drawable.setBounds(0, 0, dip2px(getApplicationContext(), 15), dip2px(getApplicationContext(), 15));
            search_et.setCompoundDrawables(drawable, null, null, null);
            //计算平移长度
            search_et.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) search_et.getLayoutParams();
                    // Half the spare width is the slide distance; with a 400 px container and a
                    // 200 px field it is 100. The field is then stretched to 400 px and shifted
                    // right by 100, so its left edge sits where a centred 200 px field would
                    // start.
                    mEditTextSlidLen = (search_relative.getWidth() - search_et.getWidth()) / 2;
                    //修改 EditText 的 width = 总的width
                    params.width = search_relative.getWidth();
                    search_et.setLayoutParams(params);
                    search_et.setTranslationX(mEditTextSlidLen);
                }
            });
        }catch (Exception e){
            // Any exception during this setup is printed and the method continues to attach the
            // text watcher.
            e.printStackTrace();
        }

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text triggers a search, so clearing the field leaves the previous
                // results on screen. Each edit sends its own request.
                if (!search_et.getText().toString().equals("")) {
                    screenHttpRequest(search_et.getText().toString());
                }
            }
        });

    }

    /**
     * 搜索商品
     */
    private void screenHttpRequest(String trem){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("trem",trem);
        // Only page 1 with up to 100 rows is requested; no further pages are loaded.
        params.addQueryStringParameter("page","1");
        params.addQueryStringParameter("rows","100");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_findlist, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---搜索",""+ responseInfo.result);
                        try {
                            JSONObject resultobj = new JSONObject(responseInfo.result);
                            // total is compared as a string; "0" clears the list to an empty array
                            // and shows a toast instead of reading rows.
                            if (!"0".equals(resultobj.getString("total"))){
                                cidlist = resultobj.getJSONArray("rows");
                                cidadapter.notifyDataSetChanged();
                            }else {
                                cidlist = new JSONArray();
                                cidadapter.notifyDataSetChanged();
                                ToastUtil.showContent(IndexScreenActivity.this,"没有找到搜索的商品！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(IndexScreenActivity.this,"请求异常，请稍后重试");
                        }
                        // The loading dialog is dismissed after both the results and the
                        // parse-error branch.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-搜索",msg);
                        ToastUtil.showContent(IndexScreenActivity.this,"请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }


    private TextView del;
    private void initView() {
        del = (TextView) findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_et.setText("");
            }
        });
        back = (RelativeLayout) findViewById(R.id.screen_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.screen_listview);
        // Starting with an empty array lets CidAdapter report zero rows before any search
        // completes.
        cidlist = new JSONArray();
        cidadapter = new CidAdapter();
        listView.setAdapter(cidadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes cidlist directly, and its itemId string is the
                    // only extra passed to the details screen.
                    startActivity(new Intent(IndexScreenActivity.this, DetailsActivity.class)
                            .putExtra("itemId",cidlist.getJSONObject(position).getString("itemId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Adapter over cidlist that builds each row from the JSON fields. getItem and getItemId return
     * placeholders because callers read cidlist directly.
     */
    class CidAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cidlist.length();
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
            // A fresh row view is inflated on every call, so convertView is never reused.
            View view = View.inflate(IndexScreenActivity.this, R.layout.cid_item, null);
            ImageView cid_img = (ImageView) view.findViewById(R.id.cid_img);
            ImageView add_car = (ImageView) view.findViewById(R.id.add_car);
            TextView cid_name = (TextView) view.findViewById(R.id.cid_name);
            TextView cid_money = (TextView) view.findViewById(R.id.cid_money);
            try {
                // The image field may hold several comma-separated paths; only the first is
                // loaded. split always yields at least one element, so [0] exists.
                Utils.BJSloadImg(IndexScreenActivity.this,cidlist.getJSONObject(position).getString("image").split(",")[0],cid_img);
                cid_name.setText(cidlist.getJSONObject(position).getString("title"));
                // The row shows price and sellPoint joined by "/".
                cid_money.setText(cidlist.getJSONObject(position).getString("price") + "/"
                        + cidlist.getJSONObject(position).getString("sellPoint"));
                // The listener captures position, so the tap reads the row's current JSON object
                // from cidlist when it fires.
                add_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //规格参数
                        try {
                            //修改产品价格时使用
                            moneyprice = cidlist.getJSONObject(position).getString("price");
                            pricestr = cidlist.getJSONObject(position).getString("sellPoint");
                            cid = cidlist.getJSONObject(position).getString("cid");
                            itemId = cidlist.getJSONObject(position).getString("itemId");
                            title = cidlist.getJSONObject(position).getString("title");
                            detailsimg = cidlist.getJSONObject(position).getString("image").split(",")[0];
                            // The item's param value is sent as the id of the specification
                            // request, which opens the dialog on success.
                            base_specifytype(cidlist.getJSONObject(position).getString("param"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Both bottoms must be non-zero to skip the first layout pass. A drop of over keyHeight
        // pixels is treated as the keyboard opening, for example 1800 to 1000 is 800 > 200, so the
        // field slides to x = 0.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            //表示软件盘弹起
            search_et.animate()
                    .setDuration(500)
                    .translationX(0)
                    .start();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            //表示软件盘收起,且没有搜索内容
            if (search_et.getText().toString().trim().length() < 1){
                search_et.animate()
                        .setDuration(500)
                        .translationX(mEditTextSlidLen)
                        .start();
            }
        }
    }



    /**
     * 获取产品规格参数配置
     */
    private void base_specifytype(String param){
        // Fetches the specification groups for the tapped item. The response must be a JSON array,
        // each element one group, which showSpecDialog turns into dialog rows.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",param);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_specifytype, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---获取规格", responseInfo.result);
                        try {
                            JSONArray resultarray = new JSONArray(responseInfo.result);
                            showSpecDialog(resultarray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(IndexScreenActivity.this,"请求异常，请稍后重试");
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-获取规格",msg);
                        ToastUtil.showContent(IndexScreenActivity.this,"请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }


    /**
     * 价格规格选择Dialog
     */
    private void showSpecDialog(JSONArray resultarray) {
        // Quantity and both selection lists are reset so choices from a previous dialog do not
        // carry over.
        p_num = 1;
        p_jglist = new ArrayList<Double>();
        p_gglist = new ArrayList<String>();
        //产品基本价格
        p_money = Double.valueOf(moneyprice);
        final View dialog2 = View.inflate(IndexScreenActivity.this, R.layout.activity_advertisement_dialog, null);
        TextView dialogname =(TextView)dialog2.findViewById(R.id.dialogname);
        TextView query =(TextView)dialog2.findViewById(R.id.query);
        final TextView number =(TextView)dialog2.findViewById(R.id.number);
        Button del =(Button)dialog2.findViewById(R.id.del);
        Button add =(Button)dialog2.findViewById(R.id.add);
        dialogmoney = (TextView)dialog2.findViewById(R.id.dialogmoney);
        ImageView close =(ImageView)dialog2.findViewById(R.id.close);
        ImageView store_img =(ImageView) dialog2.findViewById(R.id.store_img);
        ListView listview = (ListView)dialog2.findViewById(R.id.activity_advertisement_dialog_lv);
        dialogname.setText(title);
        dialogmoney.setText(moneyprice + "/" + pricestr);
        Utils.BJSloadImg(IndexScreenActivity.this,detailsimg,store_img);
        //关闭弹出菜单
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the groups in order. Any group still at -999 shows a toast and aborts.
                // Otherwise the names are joined with "*", so choices "Red" and "L" give "Red*L".
                // With no groups p_gg stays null and is sent as is.
                String p_gg = null;
                for (int i = 0 ; i< p_jglist.size() ; i++){
                    if (p_jglist.get(i) == -999){
                        ToastUtil.showContent(IndexScreenActivity.this,"请选择规格");
                        return;
                    }else {
                        if (p_gg == null){
                            p_gg = p_gglist.get(i);
                        }else{
                            p_gg = p_gg + "*" + p_gglist.get(i);
                        }
                    }
                }
                // The price string comes from Utils.CalculatingpriceGG on the base price and
                // chosen prices. The sheet closes right after the request is sent, without waiting
                // for its result.
                base_shopcaradd(p_gg, p_num, Utils.CalculatingpriceGG(p_money,p_jglist));
                bottomDialog.dismiss();
            }
        });

        // The adapter's rows are drawn at a later layout pass, so the lists filled just below are
        // ready before GridViewRadioAdapter.setStr reads p_gglist.
        AdvertisementdialogAdapter advertisementdialogAdapter = new AdvertisementdialogAdapter(resultarray);
        listview.setAdapter(advertisementdialogAdapter);
        // One -999.0 price and one "" name per group, so every group index the grid adapters write
        // to exists.
        for (int i = 0 ; i < resultarray.length() ; i++){
            p_jglist.add(-999.0);
            p_gglist.add("");
        }

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1. Both buttons refresh the displayed total from the
                // base price, chosen prices and new quantity.
                if (p_num > 1){
                    p_num = p_num - 1;
                    number.setText(p_num + "");
                    dialogmoney.setText(Utils.Calculatingprice(p_money, p_jglist, p_num) + "/" + pricestr);
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_num = p_num + 1;
                number.setText(p_num + "");
                dialogmoney.setText(Utils.Calculatingprice(p_money, p_jglist, p_num) + "/" + pricestr);
            }
        });

        // A new sheet is created each time, and the field is reassigned so the close and confirm
        // handlers dismiss this one.
        bottomDialog = new BottomSheetDialog(IndexScreenActivity.this);
        // The sheet height is four fifths of the screen height held by the MainActivity static
        // instance.
        bottomDialog
                .heightParam(MainActivity.mainactivity.screenHeight * 4 / 5)
                .contentView(dialog2)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();
    }

    /**
     * 添加购物车
     */
    private void base_shopcaradd(String param,Integer num,String price){
        // Posts the cart entry built from the last tapped item's itemId and title plus the chosen
        // spec string, quantity and computed price.
        dia.show();
        RequestParams params = new RequestParams();
        // The user id comes from preferences under MEMBER_ID, defaulting to an empty string when
        // absent.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));
        params.addBodyParameter("itemId",itemId);
        params.addBodyParameter("num",num + "");
        params.addBodyParameter("price",price);
        params.addBodyParameter("param",param);
        params.addBodyParameter("itemname",title);
        Log.e("Ziang", MouthpieceUrl.base_shopcaradd);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_shopcaradd, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---添加购物车", responseInfo.result);
                        try {
                            JSONObject resultobj = new JSONObject(responseInfo.result);
                            // Only a status string of "200" counts as success; any other status
                            // shows the server's msg field as a toast.
                            if ("200".equals(resultobj.getString("status"))){
                                final UIAlertView delDialog = new UIAlertView(IndexScreenActivity.this, "温馨提示", "添加购物车成功，是否前往查看?", "取消", "前往");
                                delDialog.show();
                                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                    @Override
                                    public void doLeft() {
                                        delDialog.dismiss();
                                    }
                                    @Override
                                    public void doRight() {
                                        // Going to the cart closes this screen and checks the cart
                                        // tab in MainActivity's radio group.
                                        IndexScreenActivity.this.finish();
                                        MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_car);
                                        delDialog.dismiss();
                                    }

                                });
                            }else{
                                ToastUtil.showContent(IndexScreenActivity.this,resultobj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(IndexScreenActivity.this,"请求异常，请稍后重试");
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-添加购物车",msg);
                        ToastUtil.showContent(IndexScreenActivity.this,"请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }



    /**
     * Builds one row per specification group: the group's TYPE as its label and a grid of its TEXT
     * options. Each grid gets its own GridViewRadioAdapter bound to the row position.
     */
    class AdvertisementdialogAdapter extends BaseAdapter{
        JSONArray items;
        public AdvertisementdialogAdapter(JSONArray resultarray) {
            this.items = resultarray;
        }
        @Override
        public int getCount() {
            return items.length();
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
            // Rows are inflated fresh each time, so every rebuild creates a new grid adapter that
            // must restore its highlight from p_gglist.
            View view = View.inflate(IndexScreenActivity.this,R.layout.specifications_item,null);
            TextView specifications_item_name =(TextView)view.findViewById(R.id.specifications_item_name);
            NoScrollGridView specifications_item_nsgv = ((NoScrollGridView)view.findViewById(R.id.specifications_item_nsgv));
            try {
                specifications_item_name.setText(items.getJSONObject(position).getString("TYPE"));
                // The row position becomes the grid adapter's location, the index it writes in
                // p_jglist and p_gglist.
                GridViewRadioAdapter gridViewRadioAdapter = new GridViewRadioAdapter(IndexScreenActivity.this, position);
                gridViewRadioAdapter.setStr(items.getJSONObject(position).getJSONArray("TEXT"));
                specifications_item_nsgv.setAdapter(gridViewRadioAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }


    //规格Gridview的Adapter
    public class GridViewRadioAdapter extends BaseAdapter{
        private Context mContext;
        private int lastPosition = -1;
        private JSONArray data = null;
        int location; //判断位置
        public GridViewRadioAdapter(Context context,int location) {
            this.mContext = context;
            this.location = location;
        }

        /**
         * Restores the highlight after a row is rebuilt by finding the option whose TYPE equals
         * the name already stored for this group. If several options match, the last one wins. The
         * initial "" matches only an option with an empty TYPE.
         */
        public void setStr(JSONArray data) {
            this.data = data;
            for (int i = 0; i < data.length(); i++) {
                if (data.optJSONObject(i).optString("TYPE").equals(p_gglist.get(location))) lastPosition = i;
            }
        }

        /**
         * Only moves the highlight index. The click handler also calls notifyDataSetChanged so the
         * grid redraws.
         */
        public void setSelection(int position) {
            lastPosition = position;
        }

        @Override
        public int getCount() {
            return data.length();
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
        public View getView (final int position, View convertView, ViewGroup parent) {
            // Grid cells reuse convertView through the ViewHolder tag, unlike the two list
            // adapters, so the highlight styling must be reapplied on every call.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_radio_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.textView.setText(data.getJSONObject(position).getString("TYPE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The selected cell gets the filled background with white text; every other cell gets
            // the outlined background with blue text.
            if(lastPosition ==position) {
                holder.textView.setBackgroundResource(R.drawable.button_shape_half_white_blue);
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.button_shape_cricle_white_shank_black);
                holder.textView.setTextColor(Color.parseColor("#60c2f1"));
            }
            // A tap highlights the option and stores its TEXT as a double and its TYPE as a string
            // at this group's index. It then recomputes the displayed total with the current
            // quantity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                    notifyDataSetChanged();
                    try {
                        p_jglist.set(location, data.getJSONObject(position).getDouble("TEXT"));
                        p_gglist.set(location, data.getJSONObject(position).getString("TYPE"));
                        dialogmoney.setText(Utils.Calculatingprice(p_money, p_jglist, p_num) + "/" + pricestr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
    class ViewHolder {
        private TextView textView;
    }
}
