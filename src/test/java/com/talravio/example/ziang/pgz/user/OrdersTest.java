/*
 * Checks the My orders screen end to end against the test server. Two orders are placed through
 * ShopTestBase and one is moved to a later status. One test then drives the list, its status tabs,
 * the order details screen and the confirm-receipt dialog. After each step the test reads the
 * server to confirm the change it made. Rows are read by building each adapter view afresh, so the
 * checks don't depend on what the list has laid out.
 */
package com.talravio.example.ziang.pgz.user;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.pager.PagerE;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My orders (我的 → 全部订单): the list and its status tabs, order details, cancelling an unpaid order, confirming receipt. */
public class OrdersTest extends ShopTestBase {

    @Test
    public void listTabsDetailsCancelAndConfirmReceipt() throws Exception {
        String user = loggedInMember();
        String unpaid = order(user, "101");
        String shipped = order(user, "102");
        // Status is stepped 2 and then 4, leaving order 102 awaiting receipt while order 101 stays
        // unpaid.
        server.setOrderStatus(shipped, 2);
        server.setOrderStatus(shipped, 4);
        MainActivity main = start(MainActivity.class, new Intent());
        main.rg_content_fragment.check(R.id.rb_bottom_personal);
        PagerE.pagere.getView().findViewById(R.id.rl_all).performClick();
        final MyOrderActivity orders = next(main, MyOrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.swipe_target);
        waitForCount(list, 2);
        // The order placed second is row 0. It offers 确认收货 and no cancel button, while the unpaid
        // row offers both cancel and pay.
        assertTrue(row(list, 0).containsAll(Arrays.asList("共1件 商品 合计：￥2599.00元", "确认收货")));
        assertFalse(row(list, 0).contains("取消订单"));
        assertTrue(row(list, 1).containsAll(Arrays.asList("共1件 商品 合计：￥1999.00元", "取消订单", "去支付")));

        // Tab one filters to unpaid orders, leaving only item 101 at 1999.00.
        orders.one.performClick(); // 待付款
        waitForCount(list, 1);
        assertTrue(row(list, 0).contains("共1件 商品 合计：￥1999.00元"));

        // details of the unpaid order, cancelled there
        list.performItemClick(null, 0, 0);
        final OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        waitForText(details, R.id.order_details_status, "订单状态：等待付款");
        // tv_xia_a_del cancels from the details screen; the wait below needs both the success
        // toast and that screen finishing.
        details.findViewById(R.id.tv_xia_a_del).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("订单取消成功") && details.isFinishing();
            }
        });
        // The cancelled order drops out of the 待付款 tab, and the server then lists only the shipped
        // order.
        waitForCount(list, 0);
        JSONObject all = call("/shopapp_manager_web/order/userfind?userId=" + user);
        assertEquals(1, all.getInt("total"));
        assertEquals(shipped, all.getJSONArray("rows").getJSONObject(0).getJSONObject("order").getString("orderId"));

        orders.three.performClick(); // 待收货
        waitForCount(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_xia_b_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The message view is checked for null first, because the latest dialog may be one
                // without that view.
                return d != null && d.isShowing() && d.findViewById(R.id.ui_alert_message) != null
                        && "是否立即评价?".equals(text(d.getWindow().getDecorView(), R.id.ui_alert_message));
            }
        });
        // Confirming receipt has already set the order's status to 5 by the time the review prompt
        // shows.
        assertEquals(5, call("/shopapp_manager_web/order/userfind?userId=" + user).getJSONArray("rows")
                .getJSONObject(0).getJSONObject("order").getInt("status"));
        // Accepting the prompt opens the same order's details, now with status 待评价.
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_alert_right).performClick();
        OrderDetailsActivity review = next(orders, OrderDetailsActivity.class);
        waitForText(review, R.id.order_details_status, "订单状态：待评价");
        assertEquals(shipped, review.orderId);
    }

    private static List<String> row(ListView list, int i) {
        // getView with a null convertView builds a fresh row from the adapter, so rows that are
        // off screen or not laid out can still be read.
        return texts(list.getAdapter().getView(i, null, list));
    }
}
