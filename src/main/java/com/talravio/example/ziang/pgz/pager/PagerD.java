/*
 * Shows the user's shopping cart as a swipeable list where rows can be selected, their quantities
 * changed, deleted or checked out. base_shoplist fetches the cart and rebuilds check,
 * totalmoneylist and totalnumber, which are parallel lists indexed the same way as the rows in
 * carjson. CarAdapter draws rows from carjson and writes selection and quantity changes back into
 * those lists. The accounts button first loads a help text. Confirming it either starts checkout
 * (address lookup, Settlement, base_shopbuy, then PayActivity) or deletes the checked rows,
 * depending on the what flag that the editor button toggles. The shared dialog dia is shown before
 * each request and dismissed in its callbacks.
 */
package com.talravio.example.ziang.pgz.pager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.pay.PayActivity;
import com.talravio.example.ziang.pgz.user.AddressListActivity;
import com.talravio.example.ziang.pgz.user.DetailsActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.UIAlertView;
import com.talravio.example.ziang.pgz.views.UILongAlertView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart state lives in instance fields shared by the adapter, the click handlers and the HTTP
 * callbacks, so they must stay index-aligned with carjson.
 */
public class PagerD extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView to the instance whose view was just inflated; it is public and static so
     * other code can reach this fragment.
     */
    public static PagerD pagerd;

    public PagerD() {
    }

    private SwipeMenuListView expandableListView;
    private TextView editor;
    /**
     * 0 means checkout mode and 1 means delete mode; onClick toggles it for the editor button and
     * base_help reads it to choose the action.
     */
    private int what = 0;
    private CarAdapter caradapter;
    /**
     * Starts as an empty array in initData, so getCount returns 0 until the first response
     * arrives.
     */
    private JSONArray carjson;
    private TextView accounts;
    private LinearLayout noShopping, ll_account;
    /**
     * One entry per row, 1 when selected and 0 when not; it stays null until the first successful
     * load, which is why onClick guards against null.
     */
    public List<Integer> check;
    private ImageView ivSelectAll;
    /**
     * Tracks the select-all icon: 0 shows the unselected image and 1 the selected one.
     */
    private int checkall = 0;
    private TextView money;
    /**
     * Sum of the payment values of the checked rows, computed in CalculatingPrice and formatted
     * for PayActivity after a purchase.
     */
    public double prices = 0;
    /**
     * Per-row line total (payment) at the same index as carjson; the +/- buttons update it.
     */
    public List<Double> totalmoneylist;
    /**
     * Per-row quantity at the same index as carjson; Settlement sends these values as num.
     */
    public List<Integer> totalnumber;
    HttpDialog dia;
    /**
     * Comes from either the default-address response or the AddressListActivity result, and is
     * sent as addressId by base_shopbuy.
     */
    public String addressID;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and loaded only once; later calls return the cached view without a
        // new request. initData must run before base_shoplist, because base_shoplist uses dia,
        // money, ivSelectAll and caradapter.
        if (null == view) {
            view = inflater.inflate(R.layout.pager_d, container, false);
            initData();
            pagerd = this;
            base_shoplist();
        }

        return view;
    }

    /**
     * Resets the selection icon and the total, then requests page 1 with up to 30 rows for the
     * stored member id. The Ziang parameter is three Utils.getrandom values joined as one string.
     */
    public void base_shoplist() {
        ivSelectAll.setImageResource(R.mipmap.cuo_chose);
        checkall = 0;
        prices = 0;
        money.setText("总计￥" + prices);
        // Fresh lists on each reload, so entries from the previous cart cannot stay; they are
        // refilled in row order below.
        totalmoneylist = new ArrayList<>();
        totalnumber = new ArrayList<>();
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "30");
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom() + Utils.getrandom() + Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_shoplist, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取购物车", responseInfo.result);
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);

                    // total is compared as the string "0"; any other value is treated as a
                    // non-empty cart.
                    if (!"0".equals(jsonobject.getString("total"))) {
                        noShopping.setVisibility(View.GONE);
                        carjson = jsonobject.getJSONArray("rows");
                        caradapter.notifyDataSetChanged();
                        check = new ArrayList<>();
                        // Each row adds 0 to check plus its payment and num, so all three lists
                        // end up the same length as carjson; for example, 3 rows give check
                        // [0,0,0].
                        for (int i = 0; i < jsonobject.getJSONArray("rows").length(); i++) {
                            check.add(0);

                            totalmoneylist.add(jsonobject.getJSONArray("rows").getJSONObject(i).getDouble("payment"));
                            totalnumber.add(jsonobject.getJSONArray("rows").getJSONObject(i).getInt("num"));
                        }
                        Log.e("Ziang", "check" + check.size());
                    } else {
                        // For an empty cart, carjson and check are reset to empty so that
                        // select-all, Settlement and getView all see zero rows; the server's msg
                        // is shown.
                        noShopping.setVisibility(View.VISIBLE);
                        carjson = new JSONArray();
                        check = new ArrayList<>();
                        caradapter.notifyDataSetChanged();
                        ToastUtil.showContent(getActivity(), jsonobject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both branches and after a JSON error, so the dialog never stays
                // open after a response.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取购物车", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Builds the progress dialog, finds the views, wires the three click targets and installs the
     * adapter and the swipe-to-delete menu.
     */
    private void initData() {

        dia = new HttpDialog(getActivity());
        // A zero dim amount keeps the screen behind the dialog undimmed, and outside taps cannot
        // close it while a request runs.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        editor = (TextView) view.findViewById(R.id.editor);
        noShopping = (LinearLayout) view.findViewById(R.id.noShopping);
        ll_account = (LinearLayout) view.findViewById(R.id.ll_account);
        ivSelectAll = (ImageView) view.findViewById(R.id.ivSelectAll);
        money = (TextView) view.findViewById(R.id.money);
        accounts = (TextView) view.findViewById(R.id.accounts);
        expandableListView = (SwipeMenuListView) view.findViewById(R.id.expandableListView);

        ll_account.setVisibility(View.VISIBLE);
        editor.setOnClickListener(this);
        accounts.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        carjson = new JSONArray();
        caradapter = new CarAdapter();
        expandableListView.setAdapter(caradapter);

        // Every row gets a single swipe item: a red 90dp-wide button with a delete icon and the
        // title 删除.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                openItem.setWidth(Utils.dip2px(getActivity(), 90));
                openItem.setIcon(R.mipmap.icon_shanchu_unfocused);
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        expandableListView.setMenuCreator(creator);
        expandableListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    // The swipe position is used directly as the carjson index; the row's
                    // shopCarId is deleted, and a successful delete reloads the whole cart.
                    base_shopdelete(position, carjson.getJSONObject(position).getString("shopCarId"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelectAll:
                // Before the first load, check is null and select-all does nothing.
                if (check == null)
                    return;
                // Totals are rebuilt from carjson, which the +/- buttons keep updated, so they
                // match the quantities currently shown.
                totalmoneylist = new ArrayList<>();
                totalnumber = new ArrayList<>();
                for (int x = 0; x < carjson.length(); x++) {
                    try {
                        totalmoneylist.add(carjson.getJSONObject(x).getDouble("payment"));
                        totalnumber.add(carjson.getJSONObject(x).getInt("num"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Flips every entry in check and redraws. getView then sets each checkbox from
                // check, and a checkbox whose state changes runs its listener, which recomputes
                // the total.
                if (checkall == 0) {
                    ivSelectAll.setImageResource(R.mipmap.dui_chose);
                    checkall = 1;

                    for (int i = 0; i < check.size(); i++) {
                        check.set(i, 1);
                        caradapter.notifyDataSetChanged();
                    }
                } else {
                    ivSelectAll.setImageResource(R.mipmap.cuo_chose);
                    checkall = 0;
                    for (int i = 0; i < check.size(); i++) {
                        check.set(i, 0);
                        caradapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.accounts:
                // The accounts button serves both checkout and delete; either way, the help dialog
                // is shown first.
                base_help();
                break;
            case R.id.editor:
                // Delete mode relabels the buttons (完成 and 删除), turns the action button red and
                // hides the total; the other branch restores 管理, 结算 and the total.
                if (what == 0) {
                    editor.setText("完成");
                    accounts.setText("删除");
                    accounts.setBackgroundColor(Color.parseColor("#ef4138"));

                    money.setVisibility(View.INVISIBLE);
                    what = 1;
                } else {
                    editor.setText("管理");
                    accounts.setText("结算");
                    accounts.setBackgroundResource(R.mipmap.add_car_bg);

                    money.setVisibility(View.VISIBLE);
                    what = 0;
                }
                break;
        }
    }

    /**
     * Posts the comma-joined strings built by Settlement; position n in ids, itemId, price and num
     * all describe the same cart row.
     */
    private void base_shopbuy(String ids, String itemID, String price, String num) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addBodyParameter("ids", ids);
        params.addBodyParameter("itemId", itemID);
        params.addBodyParameter("num", num);
        params.addBodyParameter("price", price);
        params.addBodyParameter("addressId", addressID);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_shopbuy, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---结算购物车", responseInfo.result);
                try {
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);

                    if ("200".equals(jsonobject.getString("status"))) {

                        // Formats the total to two decimals before base_shoplist runs, because
                        // base_shoplist resets prices to 0; for example, 12.5 becomes "12.50".
                        String total = new DecimalFormat("0.00").format(prices);
                        base_shoplist();
                        // The order id is read from data.order.orderId; a missing key is caught by
                        // the catch below, and the dialog is still dismissed.
                        startActivity(new Intent(getActivity(), PayActivity.class).putExtra("orderId", jsonobject.getJSONObject("data").getJSONObject("order").getString("orderId")).putExtra("type", "buycar").putExtra("money", total));

                    } else {
                        ToastUtil.showContent(getActivity(), jsonobject.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-结算购物车", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Deletes one cart entry by its id and reloads the full cart on status 200, so row indices and
     * the parallel lists are rebuilt from the server.
     */
    private void base_shopdelete(final int i, String id) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_shopdelete, params, new RequestCallBack<String>() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---删除购物车", responseInfo.result);
                try {
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);

                    if ("200".equals(jsonobject.getString("status"))) {

                        base_shoplist();

                    } else {
                        ToastUtil.showContent(getActivity(), jsonobject.getString("msg"));
                    }

                } catch (Exception e) {
                    // A parse failure also reloads the cart, so the list resyncs with the server.
                    base_shoplist();
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-删除购物车", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Adds up totalmoneylist[i] for every i where check[i] is 1, and writes the label only on the
     * last index; an empty check list leaves the label unchanged. Example: check [1,0,1] with
     * totals [10.0, 5.0, 2.5] shows 总计￥12.50.
     */
    private void CalculatingPrice() {
        prices = 0;
        for (int i = 0; i < check.size(); i++) {
            if (check.get(i) == 1) {
                try {
                    prices = prices + totalmoneylist.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (i == check.size() - 1) {
                money.setText("总计￥" + new DecimalFormat("0.00").format(prices));
            }
        }
    }

    /**
     * Row count follows carjson; getItem and getItemId return fixed values, and rows are located
     * by position instead.
     */
    class CarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carjson.length();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            MyViewHolder holder;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.buycar_item, null);
                holder = new MyViewHolder();
                holder.buycar_item_img = (ImageView) view.findViewById(R.id.buycar_item_img);
                holder.buycar_item_cb = (CheckBox) view.findViewById(R.id.buycar_item_cb);
                holder.buycar_item_name = (TextView) view.findViewById(R.id.buycar_item_name);
                holder.buycar_item_content = (TextView) view.findViewById(R.id.buycar_item_content);
                holder.buycar_item_money = (TextView) view.findViewById(R.id.buycar_item_money);
                holder.buycar_item_number = (TextView) view.findViewById(R.id.buycar_item_number);

                holder.del = (Button) view.findViewById(R.id.del);
                holder.add = (Button) view.findViewById(R.id.add);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }

            try {
                holder.buycar_item_name.setText(carjson.getJSONObject(i).getString("itemname"));
                holder.buycar_item_content.setText(carjson.getJSONObject(i).getString("param"));
                holder.buycar_item_money.setText(carjson.getJSONObject(i).getString("payment"));
                holder.buycar_item_number.setText(carjson.getJSONObject(i).getString("num"));
                // pic may hold several comma-separated entries; only the first is loaded.
                Utils.BJSloadImg(getActivity(), carjson.getJSONObject(i).getString("pic").split(",")[0], holder.buycar_item_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This listener is attached before the checkbox is set below. Restoring the state for
            // position i therefore writes check[i] and runs CalculatingPrice whenever the state
            // changes.
            holder.buycar_item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        check.set(i, 1);
                    } else {
                        check.set(i, 0);

                    }
                    CalculatingPrice();
                }
            });
            // The anonymous listeners need a final reference to the holder.
            final MyViewHolder holder1 = holder;
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never drops below 1. The new line total is quantity × price,
                    // rounded by DecimalFormat "0.00" and parsed back; for example, 3 → 2 at price
                    // 4.99 gives 9.98.
                    if (Integer.valueOf(holder1.buycar_item_number.getText().toString()) > 1) {
                        holder1.buycar_item_number.setText("" + (Integer.valueOf(holder1.buycar_item_number.getText().toString()) - 1));
                        try {
                            totalmoneylist.set(i, Double.valueOf(new DecimalFormat("0.00").format(Double.valueOf(holder1.buycar_item_number.getText().toString()) * carjson.getJSONObject(i).getDouble("price"))));
                            totalnumber.set(i, Integer.valueOf(holder1.buycar_item_number.getText().toString()));
                            // Writing num and payment back into carjson keeps the change after a
                            // redraw, because getView reads both from carjson and select-all
                            // rebuilds the totals from it.
                            carjson.getJSONObject(i).put("num", totalnumber.get(i)).put("payment", totalmoneylist.get(i));
                            holder1.buycar_item_money.setText("" + totalmoneylist.get(i));
                            CalculatingPrice();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no upper bound. For example, 2 → 3 at price 1.5 formats as "4.50",
                    // parses to 4.5 and is shown as "4.5".
                    holder1.buycar_item_number.setText("" + (Integer.valueOf(holder1.buycar_item_number.getText().toString()) + 1));
                    try {
                        totalmoneylist.set(i, Double.valueOf(new DecimalFormat("0.00").format(Integer.valueOf(holder1.buycar_item_number.getText().toString()) * carjson.getJSONObject(i).getDouble("price"))));
                        totalnumber.set(i, Integer.valueOf(holder1.buycar_item_number.getText().toString()));
                        carjson.getJSONObject(i).put("num", totalnumber.get(i)).put("payment", totalmoneylist.get(i));
                        holder1.buycar_item_money.setText("" + totalmoneylist.get(i));
                        CalculatingPrice();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.e("Ziang", i + "---" + check.size());
            // Requires check to have an entry for every carjson row, which base_shoplist
            // guarantees after each load.
            if (check.get(i) == 0) {
                holder.buycar_item_cb.setChecked(false);
            } else {
                holder.buycar_item_cb.setChecked(true);
            }
            // Tapping a row opens DetailsActivity with that row's itemId.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(getActivity(), DetailsActivity.class).putExtra("itemId", carjson.getJSONObject(i).getString("itemId")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Holds the child views of one row so that getView does not look them up again on recycled
     * rows.
     */
    class MyViewHolder {

        ImageView buycar_item_img;
        CheckBox buycar_item_cb;
        TextView buycar_item_name;
        TextView buycar_item_content;
        TextView buycar_item_money;
        TextView buycar_item_number;

        Button del;
        Button add;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 0 matches the startActivityForResult calls in base_addressgetfirst; when
        // data is present, the chosen address id is stored and checkout continues.
        if (requestCode == 0 && resultCode == 0 && null != data) {
            addressID = data.getStringExtra("addressID");
            Settlement();
        }
    }

    /**
     * Joins the shopCarId, itemId, price and quantity of each checked row with commas, in row
     * order. For example, rows 0 and 2 checked with quantities 2 and 1 give num "2,1".
     */
    private void Settlement() {
        if (carjson.length() == 0) {
            ToastUtil.showContent(getActivity(), "您还没有选择或添加商品哦");
            return;
        }
        String cIDs = "", itID = "", nm = "", pr = "";
        for (int i = 0; i < carjson.length(); i++) {
            if (check.get(i) == 1) {
                try {
                    // An empty nm marks the first checked row, which is written without a leading
                    // comma.
                    if (nm.equals("")) {
                        cIDs = carjson.getJSONObject(i).getString("shopCarId");
                        itID = carjson.getJSONObject(i).getString("itemId");
                        pr = carjson.getJSONObject(i).getString("price");
                        nm = "" + totalnumber.get(i);
                    } else {
                        cIDs = cIDs + "," + carjson.getJSONObject(i).getString("shopCarId");
                        itID = itID + "," + carjson.getJSONObject(i).getString("itemId");
                        pr = pr + "," + carjson.getJSONObject(i).getString("price");
                        nm = nm + "," + totalnumber.get(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The decision is made at the last index, which relies on check.size() matching
            // carjson.length(); the purchase is sent only if at least one id was collected.
            if (i == check.size() - 1) {
                if (!cIDs.equals("")) {
                    base_shopbuy(cIDs, itID, pr, nm);
                } else {
                    ToastUtil.showContent(getActivity(), "您还没有选择或添加商品哦");
                }
            }
        }
    }

    /**
     * Asks whether the user has a default address. Status 200 carries its id in data, and 400
     * means there is no address; both cases offer AddressListActivity for a result with request
     * code 0.
     */
    private void base_addressgetfirst() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addressgetfirst, params, new RequestCallBack<String>() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取是否有地址", responseInfo.result);
                try {
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);

                    if ("200".equals(jsonobject.getString("status"))) {

                        final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "是否选择使用默认的收货地址?", "选择其他", "是");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                startActivityForResult(new Intent(getActivity(), AddressListActivity.class).putExtra("type", 1), 0);
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {
                                // The right button (是) accepts the default address id from data
                                // and settles right away.
                                delDialog.dismiss();

                                try {
                                    addressID = jsonobject.getString("data");
                                    Settlement();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if ("400".equals(jsonobject.getString("status"))) {

                        final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "您还没有可用的收货地址，是否现在填写?", "再转转", "前往");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {
                                startActivityForResult(new Intent(getActivity(), AddressListActivity.class).putExtra("type", 1), 0);

                                delDialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showContent(getActivity(), jsonobject.getString("msg"));
                    }

                } catch (Exception e) {
                    // An unexpected response shape reloads the cart, so the screen shows current
                    // server data.
                    base_shoplist();
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取是否有地址", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Fetches the help text with an empty POST and shows the hdesc of the first data entry in a
     * long dialog titled 购物须知; only the confirm button goes on to checkout or delete.
     */
    private void base_help() {
        dia.show();
        RequestParams params = new RequestParams();

        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_help, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---帮助文本", responseInfo.result + "");
                try {
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);

                    if (jsonobject.getString("status").equals("200")) {
                        Log.e("Ziang", jsonobject.getJSONArray("data").getJSONObject(0).getString("hdesc"));
                        final UILongAlertView delDialog = new UILongAlertView(getActivity(), "购物须知", jsonobject.getJSONArray("data").getJSONObject(0).getString("hdesc"), "取消", "确定");
                        delDialog.show();
                        delDialog.setClicklistener(new UILongAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {
                                delDialog.dismiss();

                                // In checkout mode the loop only needs to know that some row is
                                // checked, so cIDs keeps just the last checked id; if none is
                                // checked, a message is shown and the address lookup is skipped.
                                if (what == 0) {
                                    if (carjson.length() == 0) {
                                        ToastUtil.showContent(getActivity(), "您还没有选择或添加商品哦");
                                        return;
                                    }
                                    String cIDs = "";
                                    for (int i = 0; i < carjson.length(); i++) {
                                        if (check.get(i) == 1) {
                                            try {
                                                cIDs = carjson.getJSONObject(i).getString("shopCarId");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (i == check.size() - 1) {
                                            if (cIDs.equals("")) {
                                                ToastUtil.showContent(getActivity(), "您还没有选择或添加商品哦");
                                                return;
                                            }
                                        }
                                    }
                                    base_addressgetfirst();
                                } else {
                                    // Delete mode walks backward and sends one delete request per
                                    // checked row; each success reloads the cart.
                                    for (int i = check.size() - 1; i >= 0; i--) {
                                        if (check.get(i) == 1) {
                                            try {
                                                base_shopdelete(i, carjson.getJSONObject(i).getString("shopCarId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                delDialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-帮助文本", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
