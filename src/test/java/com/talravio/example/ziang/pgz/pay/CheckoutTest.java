/*
 * Puts two units of item 110 at 80.00 into a fresh member's cart and selects that row. It then
 * checks out through the two confirmation dialogs and verifies the PayActivity intent against the
 * newest server order. Next it pays with WeChat, which only logs, and with Alipay, which shows
 * 支付失败. The order status is checked to stay 1 throughout. alert polls for the app's UIAlertView,
 * and latestOrder reads the order back from the server after each step.
 */
package com.talravio.example.ziang.pgz.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Cart checkout with the default address to PayActivity; Alipay answers unpaid, WeChat sends nothing. */
public class CheckoutTest extends ShopTestBase {

    /** The app's alert dialog once it shows text in view id (title or message). */
    private static Dialog alert(final int id, final String text) {
        // Polls until the latest dialog is a showing UIAlertView whose view id holds the given
        // text. This waits out both dialogs that are still opening and earlier dialogs that are
        // still on screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof UIAlertView && d.isShowing()
                        && text.equals(text(d.getWindow().getDecorView(), id));
            }
        });
        // The dialog is looked up again after the wait, so it is the one that satisfied the
        // condition unless another dialog opened in between.
        return ShadowDialog.getLatestDialog();
    }

    private static JSONObject latestOrder(String user) throws Exception {
        // Takes row 0 of the member's order list. A fresh member has placed only this one order.
        return call("/shopapp_manager_web/order/userfind?page=1&rows=100&userId=" + user).getJSONArray("rows")
                .getJSONObject(0).getJSONObject("order");
    }

    @Test
    public void checkoutWithDefaultAddressThenPaymentsLeaveOrderUnpaid() throws Exception {
        String user = loggedInMember();
        call("/shopapp_manager_web/address/add?userId=" + user + "&name=" + enc("张三")
                + "&phone=13800000000&address=" + enc("吉林省-长春市-朝阳区,人民大街1号"));
        call("/shopapp_manager_web/shopcar/add?userId=" + user + "&itemId=110&price=80.00&num=2&param=" + enc("标准服务"));
        final MainActivity main = start(MainActivity.class, new Intent());
        // Without clearing, the permission request would be the first started activity, and the
        // PayActivity intent checked below would not be found.
        shadowOf(main).clearNextStartedActivities(); // the permission request
        main.rg_content_fragment.check(R.id.rb_bottom_car);
        final ListView list = (ListView) main.findViewById(R.id.expandableListView);
        // The one cart row must be laid out before its checkbox can be clicked through
        // getChildAt(0).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        ((CheckBox) ((ViewGroup) list.getChildAt(0)).findViewById(R.id.buycar_item_cb)).performClick();

        main.findViewById(R.id.accounts).performClick();
        // The right button confirms the 购物须知 notice. Only after that does the default-address
        // question appear, and it is confirmed the same way.
        alert(R.id.ui_alert_title, "购物须知").findViewById(R.id.ui_alert_right).performClick();
        alert(R.id.ui_alert_message, "是否选择使用默认的收货地址?").findViewById(R.id.ui_alert_right).performClick();
        waitForStartedActivity(main);
        Intent intent = shadowOf(main).peekNextStartedActivity();
        JSONObject order = latestOrder(user);
        assertEquals(order.getString("orderId"), intent.getStringExtra("orderId"));
        assertEquals("buycar", intent.getStringExtra("type"));
        assertEquals("160.00", intent.getStringExtra("money")); // the order total, 2 × 80.00
        // Status 1 is the value right after checkout. The later checks compare against it to show
        // neither payment changed the order.
        assertEquals(1, order.getInt("status"));
        final PayActivity pay = next(main, PayActivity.class);

        // With WeChat the only observable effect is a log entry under this tag. No activity is
        // started and PayActivity stays open.
        pay.findViewById(R.id.pay_submit).performClick(); // WeChat, the default
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("ZiangS---微信支付入口").isEmpty();
            }
        });
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals(1, latestOrder(user).getInt("status"));

        // Tapping the Alipay row switches the method before submitting again.
        pay.findViewById(R.id.pay_zfb_ll).performClick();
        pay.findViewById(R.id.pay_submit).performClick();
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1, latestOrder(user).getInt("status"));
    }
}
