/*
 * Drives the points mall end to end for a logged-in member who has an address. It opens the mall
 * from the home page, checks the grid's titles and prices, and then buys through the spec sheet.
 * After each purchase it checks the toast, the remaining points and the order stored on the
 * server. The helpers open an item from the grid, wait until its detail page has loaded, and step
 * through the spec sheet and the default-address alert. Points are read back by logging in again
 * under the saved user name.
 */
package com.talravio.example.ziang.pgz.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 积分商城 from the home page: the points items, and buying one with points. */
public class PointsMallTest extends ShopTestBase {

    @Test
    public void buyWithPoints() throws Exception {
        String userId = loggedInMember();
        addAddress(userId);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.pager_a_more).performClick();
        final MoreStoreActivity store = next(main, MoreStoreActivity.class);
        final GridView grid = (GridView) store.findViewById(R.id.more_store_gv);
        waitForCount(grid, 2);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("保洁毛巾套装", text(row, R.id.item_more_store_title));
        assertEquals("100.00积分", text(row, R.id.item_more_store_price));
        assertEquals("200.00积分", text(grid.getAdapter().getView(1, null, grid), R.id.item_more_store_price));

        // 100 points + 5 for 蓝色
        IntegralActivity item = open(store, 0);
        assertEquals("100.00积分", text(item.getWindow().getDecorView(), R.id.activity_details_noney));
        // Option 1 of the first spec group, with no extra pieces, totals 100 + 5 = 105.00. The
        // following check of 895 implies a starting balance of 1000 points.
        buy(item, 1, 0, "105.00");
        waitForToast("购买成功");
        assertTrue(item.isFinishing());
        assertEquals("895", points());
        // Row 0 of the member's first order page is taken as the purchase just made.
        JSONObject order = call("/shopapp_manager_web/order/userfind?userId=" + userId + "&page=1&rows=10")
                .getJSONArray("rows").getJSONObject(0);
        assertEquals("3", order.getJSONObject("order").getString("paymentType"));
        assertEquals("105", order.getJSONObject("order").getString("payment"));
        assertEquals("113", order.getJSONArray("orderItems").getJSONObject(0).getString("itemId"));

        // 5 × 200 points is more than the 895 left
        buy(open(store, 1), 0, 4, "1000.00");
        waitForToast("积分不足");
        assertEquals("895", points());

        // an item without specs: 200 points
        buy(loaded(start(IntegralActivity.class, new Intent().putExtra("itemId", "117"))), -1, 0, "200.00");
        waitForToast("购买成功");
        assertEquals("695", points());
    }

    private static IntegralActivity open(MoreStoreActivity store, int position) {
        GridView grid = (GridView) store.findViewById(R.id.more_store_gv);
        // The row view comes from the adapter, so the grid's click listener gets a real view for
        // that position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return loaded(next(store, IntegralActivity.class));
    }

    private static IntegralActivity loaded(final IntegralActivity item) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The page counts as loaded only when the price text is filled and the dia dialog
                // has closed, so later clicks do not land while it is still up.
                return text(item.getWindow().getDecorView(), R.id.activity_details_noney).length() > 0 && !item.dia.isShowing();
            }
        });
        return item;
    }

    /** 选择规格 → the spec sheet: pick option `spec` of the first group (-1: none, the item has no specs), `more` extra pieces (the sheet shows `total`), 确定 → 是 (the default address). */
    private static void buy(IntegralActivity item, int spec, int more, String total) {
        item.findViewById(R.id.choose).performClick();
        Dialog sheet = waitForDialogWith(R.id.activity_advertisement_dialog_lv);
        ListView groups = (ListView) sheet.findViewById(R.id.activity_advertisement_dialog_lv);
        // A negative spec skips the option grid entirely, which is the case for items without
        // specs.
        if (spec >= 0) {
            GridView options = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.specifications_item_nsgv);
            options.getAdapter().getView(spec, null, options).performClick();
        }
        // Each click of add raises the quantity by one. The sheet's total is asserted before
        // confirming, so a wrong price fails here rather than showing up later in the points.
        for (int i = 0; i < more; i++) sheet.findViewById(R.id.add).performClick();
        assertEquals(total, text(sheet.findViewById(R.id.dialogmoney), R.id.dialogmoney));
        sheet.findViewById(R.id.query).performClick();
        Dialog alert = waitForDialogWith(R.id.ui_alert_message);
        assertEquals("是否选择使用默认的收货地址?", text(alert.findViewById(R.id.ui_alert_message), R.id.ui_alert_message));
        // The right-hand alert button accepts the default address, which places the order.
        alert.findViewById(R.id.ui_alert_right).performClick();
    }

    private static String points() throws Exception {
        // The password has to match the one the logged-in member was created with, or no data
        // object comes back to read INTEGRAL from.
        return login(PreferenceUtil.getString("USERNAME", ""), "pw123").getJSONObject("data").getString("INTEGRAL");
    }
}
