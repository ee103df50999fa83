/*
 * Shows the user's profile page: name, avatar, points and a member-level badge read from stored
 * preferences, plus rows that open orders, reviews, favorites, cart, settings, refunds, addresses
 * and help, and a row that offers to dial customer service. The layout is inflated once per
 * instance; on that first pass the instance is stored in the static pagere, initData wires the
 * views, and updateuser fills the profile fields. Most rows go through the shared onClick switch,
 * while the order-status rows and the service row have their own listeners.
 */
package com.talravio.example.ziang.pgz.pager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.user.AddressListActivity;
import com.talravio.example.ziang.pgz.user.CollectActivity;
import com.talravio.example.ziang.pgz.user.HelpActivity;
import com.talravio.example.ziang.pgz.user.ModificationPersonalInformationActivity;
import com.talravio.example.ziang.pgz.user.MyEvaluationActivity;
import com.talravio.example.ziang.pgz.user.MyOrderActivity;
import com.talravio.example.ziang.pgz.user.RefundActivity;
import com.talravio.example.ziang.pgz.user.SetActivity;
import com.talravio.example.ziang.pgz.user.ShopActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.CircularImage;
import com.talravio.example.ziang.pgz.views.UIAlertView;

public class PagerE extends Fragment implements View.OnClickListener {

    /**
     * Refers to the last instance whose view was created; since updateuser is public, the profile
     * fields can be refreshed through this field after the stored values change.
     */
    public static PagerE pagere;
    private View view;
    private CircularImage image;
    private TextView tv_name;
    private RelativeLayout rl_ping;
    private RelativeLayout my_col;
    SharedPreferences mySharedPreferences;
    private TextView tv_shop;
    private RelativeLayout rl_help;
    private RelativeLayout rl_set;
    private RelativeLayout rl_xinxi;
    private RelativeLayout rl_address;
    private MainActivity mainActivity;
    private RelativeLayout rl_all;
    private RelativeLayout rl_dfk;
    private RelativeLayout rl_dfh;
    private RelativeLayout rl_dsh;
    private RelativeLayout rl_dpj;
    private RelativeLayout rl_tk;
    private RelativeLayout rl_tousu;
    private TextView textView19;
    ImageView viplv;//会员图标


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and fills the page; later calls return the cached view
        // without rereading user data, so newer values appear only after an explicit updateuser
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.pager_e, container, false);
            mySharedPreferences = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
            pagere = this;
            initData();
            updateuser();
        }
        return view;
    }

    private void initData() {

        viplv = (ImageView) view.findViewById(R.id.viplv);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        rl_ping = (RelativeLayout) view.findViewById(R.id.rl_ping);
        rl_ping.setOnClickListener(this);
        my_col = (RelativeLayout) view.findViewById(R.id.my_col);
        my_col.setOnClickListener(this);
        image = (CircularImage) view.findViewById(R.id.image);
        image.setOnClickListener(this);
        tv_shop = (TextView) view.findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_help.setOnClickListener(this);
        rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        rl_tousu = (RelativeLayout) view.findViewById(R.id.rl_tousu);
        rl_set.setOnClickListener(this);
        rl_xinxi = (RelativeLayout) view.findViewById(R.id.rl_xinxi);
        rl_xinxi.setOnClickListener(this);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        textView19 = (TextView) view.findViewById(R.id.textView19);
        rl_dfk = (RelativeLayout) view.findViewById(R.id.rl_dfk);
        rl_dfh = (RelativeLayout) view.findViewById(R.id.rl_dfh);
        rl_dsh = (RelativeLayout) view.findViewById(R.id.rl_dsh);
        rl_dpj = (RelativeLayout) view.findViewById(R.id.rl_dpj);
        rl_tk = (RelativeLayout) view.findViewById(R.id.rl_tk);
        rl_tk.setOnClickListener(this);
        rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        // The order rows all open MyOrderActivity and differ only in the id extra: this all-orders
        // row sends "0" and the status rows below send "1", "2", "4" and "5", always as Strings.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), MyOrderActivity.class);
                in.putExtra("id", "0");
                startActivity(in);
            }
        });
        rl_dfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), MyOrderActivity.class);
                in.putExtra("id", "1");
                startActivity(in);
            }
        });
        rl_dfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), MyOrderActivity.class);
                in.putExtra("id", "2");
                startActivity(in);
            }
        });
        rl_dsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), MyOrderActivity.class);
                in.putExtra("id", "4");
                startActivity(in);
            }
        });
        rl_dpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), MyOrderActivity.class);
                in.putExtra("id", "5");
                startActivity(in);
            }
        });
        // Asks before dialing: the left (cancel) button only closes the dialog, the right
        // (confirm) one opens the dialer with the service number and then closes it.
        rl_tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "是否联系客服?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        call(MouthpieceUrl.base_phone);
                        delDialog.dismiss();
                    }
                });
            }
        });
    }

    private void call(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in, leaving the user to place
        // the call; FLAG_ACTIVITY_NEW_TASK starts it as its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void updateuser() {
        // The nickname is shown when stored; otherwise the username, and no text when neither is
        // saved.
        tv_name.setText(PreferenceUtil.getString("NICKNAME", PreferenceUtil.getString("USERNAME", "")));//用户名
        //头像
        Utils.BJSloadImg(getActivity(), PreferenceUtil.getString("AVATAR", "asd"), image);
        //积分数据显示
        textView19.setText(PreferenceUtil.getString("INTEGRAL", "00.00"));//积分
        //会员图标显示
        if (PreferenceUtil.getString("VIPLV", "0").equals("0")) {
            // A stored level of "0", or no stored level since the default is "0", shows image one;
            // the later branches map "1" to "5" onto images two to six.
            viplv.setImageResource(R.mipmap.one);
        } else if (PreferenceUtil.getString("VIPLV", "0").equals("1")) {
            viplv.setImageResource(R.mipmap.two);
        } else if (PreferenceUtil.getString("VIPLV", "0").equals("2")) {
            viplv.setImageResource(R.mipmap.three);
        } else if (PreferenceUtil.getString("VIPLV", "0").equals("3")) {
            viplv.setImageResource(R.mipmap.four);
        } else if (PreferenceUtil.getString("VIPLV", "0").equals("4")) {
            viplv.setImageResource(R.mipmap.five);
        } else if (PreferenceUtil.getString("VIPLV", "0").equals("5")) {
            viplv.setImageResource(R.mipmap.six);
        } else {
            // Any level outside "0" to "5", e.g. "7", reaches this branch and reuses the level-5
            // image.
            viplv.setImageResource(R.mipmap.six);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles only the views that registered this fragment as listener in initData; an id with
        // no case here does nothing.
        switch (view.getId()) {
            case R.id.rl_ping:
                //我的评论
                startActivity(new Intent(getActivity(), MyEvaluationActivity.class).putExtra("name", tv_name.getText().toString()));
                break;
            case R.id.tv_shop:
                //购物车
                startActivity(new Intent(getActivity(), ShopActivity.class));
                break;
            case R.id.rl_xinxi:
                //个人详细信息
                startActivity(new Intent(getActivity(), ModificationPersonalInformationActivity.class).putExtra("flage", "1"));
                break;
            case R.id.my_col:
                //收藏
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.rl_set:
                //设置
                startActivityForResult(new Intent(getActivity(), SetActivity.class), 0);
                break;
            case R.id.rl_tk:
                //退款
                startActivity(new Intent(getActivity(), RefundActivity.class));
                break;
            case R.id.rl_address:
                //地址管理
                startActivity(new Intent(getActivity(), AddressListActivity.class).putExtra("type", 0));
                break;
            case R.id.rl_help:
                //帮助中心
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }
}
