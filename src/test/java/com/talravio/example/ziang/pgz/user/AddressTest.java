/*
 * Exercises address management from the 我的 tab and the list's picking mode. The first test adds
 * two addresses through the form and its region picker, edits the second, makes it the default and
 * deletes the first. After each step it compares the list rows with the server's address list. The
 * second test adds one address through the server, opens the list with type 1, and checks that
 * tapping the row finishes it and returns the row's fields. done() and rows() are polling
 * conditions for waitFor; rows also requires the loading dialog to be closed, so a count reached
 * mid-request is not accepted.
 */
package com.talravio.example.ziang.pgz.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.pager.PagerE;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address management from the 我的 tab, and picking an address for an order. */
public class AddressTest extends ShopTestBase {

    @Test
    public void addEditSetDefaultAndDelete() throws Exception {
        String userId = loggedInMember();
        MainActivity main = start(MainActivity.class, new Intent());
        main.rg_content_fragment.check(R.id.rb_bottom_personal);
        // The tab's own load must finish before its address entry is clicked. The same applies to
        // the list screen before add is used.
        waitFor(done());
        PagerE.pagere.getView().findViewById(R.id.rl_address).performClick();
        final AddressListActivity list = next(main, AddressListActivity.class);
        waitFor(done());

        // first address: type 2, made the default on saving
        add(list, "张三", "13900001111", "人民大街1号");
        waitFor(rows(list, 1));
        assertEquals("张三", row(list, 0, R.id.item_address_name));
        assertEquals("吉林省-长春市-朝阳区", row(list, 0, R.id.item_address_details));
        // The first address saved for a member comes back from the server with isfirst YES.
        assertEquals("YES", addresses(userId).getJSONObject(0).getString("isfirst"));

        add(list, "李四", "13900002222", "西安大路2号");
        waitFor(rows(list, 2));
        // The second address's server id is kept to confirm later which address became the default
        // and which survived the delete.
        String second = addresses(userId).getJSONObject(1).getString("addressId");

        // edit the second
        rowView(list, 1).findViewById(R.id.item_address_list_updata).performClick();
        // The edit form opens prefilled with the second address's street, which shows it was given
        // that row's data.
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        assertEquals("西安大路2号", text(edit.getWindow().getDecorView(), R.id.address_add_details));
        ((EditText) edit.findViewById(R.id.address_add_name)).setText("王五");
        edit.findViewById(R.id.address_add_assign).performClick();
        // The list must refresh after the edit screen closes, so the row then shows the changed
        // name.
        waitForFinishing(edit);
        waitFor(done());
        assertEquals("王五", row(list, 1, R.id.item_address_name));

        // set the second as default
        rowView(list, 1).findViewById(R.id.setdefault).performClick();
        waitFor(done());
        // The getfirst endpoint returns the default address's id in data.
        assertEquals(second, call("/shopapp_manager_web/address/getfirst?userId=" + userId).getString("data"));

        // delete the first
        rowView(list, 0).findViewById(R.id.item_address_list_del).performClick();
        waitFor(rows(list, 1));
        assertEquals("王五", row(list, 0, R.id.item_address_name));
        assertEquals(1, addresses(userId).length());
        assertEquals(second, addresses(userId).getJSONObject(0).getString("addressId"));
    }

    @Test
    public void pickedRowIsReturnedToTheCaller() throws Exception {
        String userId = loggedInMember();
        // The address is created directly on the server, so the list starts with exactly one row
        // without going through the form.
        call("/shopapp_manager_web/address/add?userId=" + userId + "&name=%E8%B5%B5%E5%85%AD&phone=13900003333"
                + "&address=%E5%90%89%E6%9E%97%E7%9C%81-%E9%95%BF%E6%98%A5%E5%B8%82-%E5%8D%97%E5%85%B3%E5%8C%BA,%E8%A7%A3%E6%94%BE%E5%A4%A7%E8%B7%AF3%E5%8F%B7");
        String addressId = addresses(userId).getJSONObject(0).getString("addressId");
        AddressListActivity list = start(AddressListActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("type", 1));
        waitFor(rows(list, 1));
        ListView lv = (ListView) list.findViewById(R.id.address_list_listView);
        lv.performItemClick(rowView(list, 0), 0, 0);
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        // The result code stays RESULT_CANCELED. The picked data is still read from the result
        // intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        assertEquals("赵六", result.getStringExtra("name"));
        assertEquals("13900003333", result.getStringExtra("phone"));
        // The stored address is split: address holds the region part and addressno holds the
        // street part.
        assertEquals("吉林省-长春市-南关区", result.getStringExtra("address"));
        assertEquals("解放大路3号", result.getStringExtra("addressno"));
        assertEquals(addressId, result.getStringExtra("addressID"));
    }

    /**
     * Opens the form from the list, fills name, phone and street, and picks the region in the
     * dialog. Province 1, city 0 and district 2 give 吉林省-长春市-朝阳区, as the assertion after OK
     * checks. It then saves and waits for the form to finish.
     */
    private static void add(AddressListActivity list, String name, String phone, String details) {
        list.findViewById(R.id.address_list_assign).performClick();
        final AddressAddActivity add = next(list, AddressAddActivity.class);
        ((EditText) add.findViewById(R.id.address_add_name)).setText(name);
        ((EditText) add.findViewById(R.id.address_add_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.address_add_details)).setText(details);
        add.findViewById(R.id.address_Add_area).performClick();
        // Idling the main looper lets the region DialogFragment be attached, so
        // findFragmentByTag("address") finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ((DialogFragment) add.getFragmentManager().findFragmentByTag("address")).getDialog();
        ((ListView) d.findViewById(R.id.select_address_province)).performItemClick(null, 1, 0);
        ((ListView) d.findViewById(R.id.select_address_city)).performItemClick(null, 0, 0);
        ((ListView) d.findViewById(R.id.select_address_district)).performItemClick(null, 2, 0);
        d.findViewById(R.id.select_address_ok).performClick();
        // A second idle lets the OK click's result reach the area field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("吉林省-长春市-朝阳区", text(add.getWindow().getDecorView(), R.id.address_Add_area));
        add.findViewById(R.id.address_add_assign).performClick();
        waitForFinishing(add);
    }

    private static JSONArray addresses(String userId) throws Exception {
        return call("/shopapp_manager_web/address/list?userId=" + userId).getJSONArray("rows");
    }

    private static View rowView(AddressListActivity list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.address_list_listView);
        // A row built with a null convertView can be read or clicked without being on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String row(AddressListActivity list, int i, int id) {
        return text(rowView(list, i), id);
    }

    private static Callable<Boolean> rows(final AddressListActivity list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The adapter count alone is not enough: done() must also hold, so the check waits
                // until the request that filled the list has finished.
                return ((ListView) list.findViewById(R.id.address_list_listView)).getAdapter().getCount() == n && done().call();
            }
        };
    }

    /** The latest dialog (the loading dialog while a request runs) is closed. */
    private static Callable<Boolean> done() {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A null latest dialog means no dialog has been shown yet, which also counts as
                // done.
                return d == null || !d.isShowing();
            }
        };
    }
}
