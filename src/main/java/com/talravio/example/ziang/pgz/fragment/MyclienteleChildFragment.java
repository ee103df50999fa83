/*
 * Shows a two-pane category browser for the category id passed in the arguments, and adds items to
 * the cart from it. On creation the left list is filled with the sub-categories of that id. The
 * first one is selected automatically. Picking any sub-category loads its items into the right
 * list. Tapping an item opens its details screen. Tapping an item's cart icon copies that item's
 * fields into fragment state and fetches its spec groups. A bottom sheet then lets the user choose
 * one option per group and a quantity before the cart POST is sent. A single loading dialog is
 * shown by each request and dismissed from its callbacks.
 */
package com.talravio.example.ziang.pgz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rey.material.app.BottomSheetDialog;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.activity.SlideNavigationActivity;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.user.DetailsActivity;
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
 * The lint check is suppressed for the one-argument constructor. The id itself still travels in
 * the argument bundle, so it survives when the framework rebuilds the fragment through the empty
 * constructor.
 */
@SuppressLint("ValidFragment")
public class MyclienteleChildFragment extends Fragment implements View.OnClickListener{



    private View view;
    /**
     * Read from the arguments in onCreateView and sent as the "id" query parameter of the
     * sub-category request.
     */
    String catid;
    /**
     * Used by the framework when it recreates the fragment. It relies on the arguments bundle
     * already holding "catid".
     */
    public MyclienteleChildFragment() {
    }
     @SuppressLint("ValidFragment")
    public MyclienteleChildFragment(String catid) {
         // The id is placed in the arguments rather than a field so it is restored along with the
         // fragment.
         Bundle bundle = new Bundle();
         bundle.putString("catid", catid);
         setArguments(bundle);
    }
    @Override
     public void onClick(View view) {
         switch(view.getId()){
     }
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.findhelper_crild, container, false);
        // Precondition: the arguments hold "catid", as set by the one-argument constructor.
        catid = getArguments().getString("catid");
        initMyView(view);
        return view;
    }

    /**
     * The left list shows sub-categories and the right list shows the items of the selected
     * sub-category.
     */
    private ListView findhelper_lv,findhelper_child_lv;
    ItemchildcatAdapter itemchildcatadapter;
    /**
     * Replaced as a whole on each successful response. The adapter reads this field directly, so a
     * replacement shows only after notifyDataSetChanged.
     */
    private JSONArray itemchildcatlist;
    CidAdapter cidadapter;
    /**
     * Holds the items of the currently selected sub-category, read directly by CidAdapter.
     */
    private JSONArray cidlist;
    /**
     * Id of the most recent item-list request, used to drop responses for earlier clicks.
     */
    private String lastcatid;
    /**
     * One loading dialog shared by every request in this fragment.
     */
    HttpDialog dia;
    private void initMyView(View view) {
        findhelper_lv = (ListView)view.findViewById(R.id.findhelper_lv);
        findhelper_child_lv = (ListView)view.findViewById(R.id.findhelper_child_lv);
        // Starting with empty arrays makes both adapters report zero rows until the first response
        // arrives.
        itemchildcatlist = new JSONArray();
        cidlist = new JSONArray();

        itemchildcatadapter = new ItemchildcatAdapter();
        findhelper_lv.setAdapter(itemchildcatadapter);

        cidadapter = new CidAdapter();
        findhelper_child_lv.setAdapter(cidadapter);

        // Tapping a sub-category highlights that row and reloads the right list for the tapped
        // category's ITEM_CAT_ID.
        findhelper_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    itemchildcatadapter.setSelection(i);
                    itemchildcatadapter.notifyDataSetChanged();
                    base_itemcid(itemchildcatlist.getJSONObject(i).getString("ITEM_CAT_ID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping an item opens the details screen with that row's itemId.
        findhelper_child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    startActivity(new Intent(getActivity(), DetailsActivity.class).
                            putExtra("itemId", cidlist.getJSONObject(i).getString("itemId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // No background dimming is applied, and touching outside cannot cancel the dialog while a
        // request runs.
        dia = new HttpDialog(getActivity());
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        // Starts the load chain: sub-categories first, then the items of the first one.
        base_getitemchildcatlist();
    }


    /**
     * 获取二级列表
     */
    private void base_getitemchildcatlist() {
        // The dialog stays open through the follow-up item request on success.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",catid);

        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getitemchildcatlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---二级列表",responseInfo.result+"--");
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The success field is read as text and compared with "true". Any other value
                    // shows the server's msg and closes the dialog.
                    if("true".equals(object.getString("success"))){
                        itemchildcatlist = object.getJSONArray("data");
                        itemchildcatadapter.notifyDataSetChanged();
                        // The selection is set before the rows are drawn, so getView highlights
                        // row 0 on the redraw that the notification triggers.
                        itemchildcatadapter.setSelection(0);
                        // If data is empty, getJSONObject(0) throws JSONException. The catch below
                        // then closes the dialog, and no item request is made.
                        base_itemcid(itemchildcatlist.getJSONObject(0).getString("ITEM_CAT_ID"));//加载框由三级列表请求关闭
                    }else{
                        ToastUtil.showContent(getActivity(), object.getString("msg"));
                        dia.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dia.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("KestrelF-二级列表",s+"--");
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 获取三级列表
     * @param ITEM_CAT_ID
     */
    private void base_itemcid(final String ITEM_CAT_ID) {
        // lastcatid is recorded before sending. Example: tap A, then B; when A's response arrives
        // lastcatid is already B, so A's result is discarded.
        dia.show();
        lastcatid = ITEM_CAT_ID;
        RequestParams params = new RequestParams();

        // The category id is appended to the URL rather than sent as a query parameter, so params
        // stays empty.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_itemcid + ITEM_CAT_ID, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---三级列表",responseInfo.result+"--");
                try {
                    if (ITEM_CAT_ID.equals(lastcatid)) {//只显示最后点选的分类
                        // This endpoint returns a bare JSON array, not the success/data wrapper
                        // used by the sub-category request.
                        cidlist = new JSONArray(responseInfo.result);
                    }
                    cidadapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each response, current or stale, dismisses the shared dialog.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("KestrelF-三级列表",s+"--");
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 获取规格
     * @param param
     */
    private void base_specifytype(String param) {
        dia.show();
        RequestParams params = new RequestParams();
        // The item's "param" field, passed in by the cart icon's click handler, is sent as the id.
        params.addQueryStringParameter("id", param);

        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_specifytype, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---获取规格",responseInfo.result);
                try {
                    // The body is an array of spec groups. Each group has a TYPE name and a TEXT
                    // array of options, and each option has its own TYPE name and a numeric TEXT
                    // price.
                    JSONArray arr = new JSONArray(responseInfo.result);
                    showSpecDialog(arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                }
                // Dismissed whether or not the sheet could be built.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("KestrelF-获取规格",s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Quantity in the spec sheet, kept at 1 or more by the minus button.
     */
    private int p_num = 1;
    /**
     * One price slot per spec group, in group order. The value -999 marks a group with no option
     * chosen yet.
     */
    private List<Double> p_jglist;
    /**
     * One option-name slot per spec group, parallel to p_jglist.
     */
    private List<String> p_gglist;
    /**
     * Base unit price, parsed from moneyprice when the sheet opens.
     */
    private Double p_money;
    private BottomSheetDialog bottomDialog;
    /**
     * These fields describe the item whose cart icon was last tapped. CidAdapter fills them before
     * the spec request is made.
     */
    private String cid = null,itemId = null;
    private String moneyprice = null,moneystr = null;
    private String title = null,detailsimg = null;
    /**
     * Kept as a field so the option grid's click handler can refresh the displayed price.
     */
    TextView dialogmoney;
    private void showSpecDialog(final JSONArray arr){
        // Quantity and both selection lists are reset each time a sheet opens, so no choices carry
        // over from a previous item.
        p_num = 1;
        p_jglist = new ArrayList<>();
        p_gglist = new ArrayList<>();
        // Requires moneyprice to have been set by the cart icon's click beforehand.
        p_money = Double.valueOf(moneyprice);
        View inflate = View.inflate(getActivity(), R.layout.activity_advertisement_dialog, null);
        TextView dialogname = (TextView)inflate.findViewById(R.id.dialogname);
        TextView query = (TextView)inflate.findViewById(R.id.query);
        final TextView number = (TextView)inflate.findViewById(R.id.number);
        Button del = (Button)inflate.findViewById(R.id.del);
        Button add = (Button)inflate.findViewById(R.id.add);
        dialogmoney = (TextView)inflate.findViewById(R.id.dialogmoney);
        ImageView closeimg = (ImageView) inflate.findViewById(R.id.close);
        ImageView store_img = (ImageView) inflate.findViewById(R.id.store_img);
        ListView lv = (ListView)inflate.findViewById(R.id.activity_advertisement_dialog_lv);

        dialogname.setText(title);
        // Before any option is chosen, the sheet shows the raw unit price followed by the
        // sellPoint text.
        dialogmoney.setText(moneyprice + "/" + moneystr);
        Utils.BJSloadImg(getActivity(),detailsimg,store_img);

        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // Confirm checks that every group has a chosen option and joins the option names with "*"
        // in group order. Example: "Red" and "L" become "Red*L". With no groups the loop never
        // runs and param stays null.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String param = null;
                for(int i = 0;i < p_jglist.size();i++){

                    // The first group still holding -999 stops the submit with a toast, and the
                    // sheet stays open.
                    if(p_jglist.get(i) == -999){
                        ToastUtil.showContent(getActivity(), "请选择规格");
                        return;
                    }

                    if(param == null){
                        param = p_gglist.get(i);
                    }else{
                        param = param + "*" + p_gglist.get(i);
                    }
                }
                //获取到参数
                base_shopcaradd(param,p_num,Utils.CalculatingpriceGG(p_money,p_jglist));
                bottomDialog.dismiss();
            }
        });

        AdvertisementdialogAdapter adapter = new AdvertisementdialogAdapter(arr);
        lv.setAdapter(adapter);
        // The placeholder slots are filled before the sheet is shown. Grid rows read p_gglist by
        // group index in setStr when they are first laid out.
        for (int i = 0;i < arr.length();i++){
            p_jglist.add (-999.0);
            p_gglist.add("");
        }

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity never goes below 1, so the minus button does nothing at 1.
                if(p_num > 1){
                    p_num = p_num - 1;
                    number.setText(p_num + "");
                    // The price text is recomputed from the base price, the chosen option prices
                    // and the quantity on every change.
                    dialogmoney.setText(Utils.Calculatingprice(p_money,p_jglist,p_num) + "/" + moneystr);
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p_num = p_num + 1;
                number.setText(p_num + "");
                dialogmoney.setText(Utils.Calculatingprice(p_money,p_jglist,p_num) + "/" + moneystr);
            }
        });

        // Created after the listeners that reference it. They can only fire after show(), by which
        // time this field is set.
        bottomDialog = new BottomSheetDialog(getActivity());
        // The sheet height is four fifths of the screen height held by MainActivity.
        bottomDialog.heightParam(MainActivity.mainactivity.screenHeight * 4 /5)
                .contentView(inflate).inDuration(200).outDuration(200).cancelable(true).show();

    }

    /**
     * 加入购物车
     * @param param
     * @param num
     * @param str_price
     */
    private void base_shopcaradd(String param, Integer num, String str_price) {
        dia.show();
        RequestParams params = new RequestParams();
        // The member id is read from preferences, with an empty string as the default.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("num", num + "");
        params.addBodyParameter("price", str_price);
        params.addBodyParameter("param", param);
        params.addBodyParameter("itemname", title);
        Log.e("Kestrel",MouthpieceUrl.base_shopcaradd);

        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_shopcaradd, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---添加购物车",responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Success is the status field read as text and equal to "200". Any other value
                    // shows the server's msg.
                    if("200".equals(object.getString("status"))){

                        final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示","添加购物车成功，是否前往查看?","取消", "前往");
                        delDialog.show();

                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }
                            @Override
                            public void doRight() {
                                // Going to the cart closes SlideNavigationActivity and switches
                                // MainActivity's bottom tab to the cart, both through static
                                // references.
                                SlideNavigationActivity.slidenavigationactivity.finish();
                                MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_car);
                                delDialog.dismiss();
                            }
                        });

                    }else{
                        ToastUtil.showContent(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                }
                // The dialog is dismissed after either branch or a parse error.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("KestrelF-添加购物车",s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Reads the fragment's itemchildcatlist directly, so a new array shows after
     * notifyDataSetChanged.
     */
    class ItemchildcatAdapter extends BaseAdapter {

        /**
         * The value -1 means no row is highlighted. It is set by the click listener and after the
         * first load.
         */
        private int lastPosition = -1;

        public void setSelection(int i) {
            this.lastPosition = i;
        }

        @Override
        public int getCount() {
            return itemchildcatlist.length();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored.
            view = View.inflate(getActivity(), R.layout.itemchildcat_item, null);
            TextView itemchildcat_item_tv = (TextView)view.findViewById(R.id.itemchildcat_item_tv);

            try {
                itemchildcat_item_tv.setText(itemchildcatlist.getJSONObject(i).getString("CATNNAME"));
                // The tag keeps the row's category id on the text view.
                itemchildcat_item_tv.setTag(itemchildcatlist.getJSONObject(i).getString("ITEM_CAT_ID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the row whose index equals lastPosition gets the selected background.
            if (lastPosition == i) { // 当前项被选中
                itemchildcat_item_tv.setBackgroundResource(R.mipmap.item_a);
            } else { // 未被选中
                itemchildcat_item_tv.setBackgroundResource(R.mipmap.item_b);
            }

            return view;
        }
    }

    /**
     * Renders the items in cidlist with an image, a title, a price and a cart icon.
     */
    class CidAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cidlist.length();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View inflate = View.inflate(getActivity(), R.layout.cid_item, null);
            ImageView cid_img = (ImageView)inflate.findViewById(R.id.cid_img);
            ImageView add_car = (ImageView)inflate.findViewById(R.id.add_car);
            TextView cid_name = (TextView)inflate.findViewById(R.id.cid_name);
            TextView cid_money = (TextView)inflate.findViewById(R.id.cid_money);
            try {
                // The image field holds a comma-separated list and only the first entry is shown.
                // Example: "a.jpg,b.jpg" shows "a.jpg".
                Utils.BJSloadImg(getActivity(),cidlist.getJSONObject(i).getString("image").split(",")[0],cid_img);
                cid_name.setText(cidlist.getJSONObject(i).getString("title"));
                cid_money.setText(cidlist.getJSONObject(i).getString("price") + "/" + cidlist.getJSONObject(i).getString("sellPoint"));
                // The click captures the row index. It copies that item's price, sellPoint, cid,
                // itemId, title and first image into fragment fields, and only then requests the
                // specs, because showSpecDialog reads those fields.
                add_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            moneyprice = cidlist.getJSONObject(i).getString("price");
                            moneystr = cidlist.getJSONObject(i).getString("sellPoint");
                            cid = cidlist.getJSONObject(i).getString("cid");
                            itemId = cidlist.getJSONObject(i).getString("itemId");
                            title = cidlist.getJSONObject(i).getString("title");
                            detailsimg = cidlist.getJSONObject(i).getString("image").split(",")[0];
                            base_specifytype(cidlist.getJSONObject(i).getString("param"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return inflate;
        }
    }

    /**
     * 规格dialog
     */
    class AdvertisementdialogAdapter extends BaseAdapter {

        /**
         * Spec groups from the spec response. Row i corresponds to slot i in p_jglist and
         * p_gglist.
         */
        JSONArray arr;
        public AdvertisementdialogAdapter(JSONArray arr) {
            this.arr = arr;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View inflate = View.inflate(getActivity(), R.layout.specifications_item, null);
            TextView specifications_item_name = (TextView)inflate.findViewById(R.id.specifications_item_name);
            NoScrollGridView specifications_item_nsgv = (NoScrollGridView)inflate.findViewById(R.id.specifications_item_nsgv);
            try {
                specifications_item_name.setText(arr.getJSONObject(i).getString("TYPE"));

                // The group index is passed so the grid's clicks write to the matching selection
                // slot.
                GridViewRadioAdapter grAdapter = new GridViewRadioAdapter(getActivity(),i);
                // Options are set right after construction. setStr also restores the highlight
                // from earlier choices, so a rebuilt row keeps its selection.
                grAdapter.setStr(arr.getJSONObject(i).getJSONArray("TEXT"));
                specifications_item_nsgv.setAdapter(grAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return inflate;
        }
    }

    /**
     * Caches the option text view so recycled grid cells skip findViewById.
     */
    class ViewHolder {
        private TextView textView;
    }

    /**
     *  网格的单选
     */
    public class GridViewRadioAdapter extends BaseAdapter {

        /**
         * The value -1 means no option in this group is highlighted.
         */
        private int lastPosition = -1;
        private Context mContext;
        private JSONArray values = null;
        /**
         * Position of this grid's group in arr, used as the slot index into p_jglist and p_gglist.
         */
        int index;
        public GridViewRadioAdapter(Context context,int index) {
            this.mContext = context;
            this.index = index;
        }

        /**
         * Precondition: p_gglist already has a slot for index. The last option whose name equals
         * the stored choice becomes highlighted. Example: stored "L" with options ["M","L"] gives
         * lastPosition 1.
         */
        public void setStr(JSONArray values) {
            this.values = values;
            for (int i = 0; i < values.length(); i++) {
                if (values.optJSONObject(i).optString("TYPE").equals(p_gglist.get(index))) lastPosition = i;
            }
        }

        public void setSelection(int i) {
            this.lastPosition = i;
        }

        @Override
        public int getCount() {
            return values.length();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // Unlike the other adapters, this one reuses recycled cells and re-binds text and
            // style on each call.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_radio_item, null);
                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {
                viewHolder.textView.setText(values.getJSONObject(i).getString("TYPE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Selected cells get the filled background with white text. Other cells get the
            // outlined background with blue text.
            if (lastPosition == i) { // 当前项被选中
                viewHolder.textView.setBackgroundResource(R.drawable.button_shape_half_white_blue);
                viewHolder.textView.setTextColor(Color.parseColor("#ffffff"));
            } else { // 未被选中
                viewHolder.textView.setBackgroundResource(R.drawable.button_shape_cricle_white_shank_black);
                viewHolder.textView.setTextColor(Color.parseColor("#60c2f1"));
            }
            // The listener is reattached on every bind, so a recycled cell always reports its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting an option highlights it and stores its numeric TEXT price and TYPE
                    // name in this group's slot. If TEXT is not numeric, getDouble throws, and the
                    // highlight changes but the slots do not.
                    setSelection(i);
                    GridViewRadioAdapter.this.notifyDataSetChanged();
                    try {
                        p_jglist.set(index, values.getJSONObject(i).getDouble("TEXT"));
                        p_gglist.set(index, values.getJSONObject(i).getString("TYPE"));
                        // The price is refreshed immediately, using the current quantity.
                        dialogmoney.setText(Utils.Calculatingprice(p_money,p_jglist,p_num)
                                + "/" + moneystr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }
    }
}
