/*
 * Tests the 我的 tab's settings and profile screens against the test server.
 * changePasswordThenLogOut changes the password and checks that no request URL logged since the
 * test began carries it. It then checks that the new password logs in and the old one does not,
 * and logs out through the confirm dialog. profileEditShowsNewNickname saves a new nickname, waits
 * for the tab to show it, and then checks that the server returns it on login.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.login.LoginActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PagerE (我的): settings (change password, log out) and the profile edit. */
public class SettingsTest extends ShopTestBase {

    /** MainActivity with the 我的 tab open. */
    private static MainActivity mine() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_bottom_personal).performClick();
        return main;
    }

    private static JSONObject login(String password) throws Exception {
        // Logs in with the stored USERNAME, so it relies on a member having been logged in first.
        return login(PreferenceUtil.getString("USERNAME", ""), password);
    }

    @Test
    public void changePasswordThenLogOut() throws Exception {
        loggedInMember();
        // Marks the access log's current size, so only requests made from here on are checked for
        // the password.
        int from = server.accessLog().size();
        MainActivity main = mine();
        main.findViewById(R.id.rl_set).performClick();
        SetActivity set = next(main, SetActivity.class);
        set.findViewById(R.id.set_change_password).performClick();
        ChangePasswordActivity change = next(set, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.new_pwd)).setText("fresh99");
        ((EditText) change.findViewById(R.id.end_pwd)).setText("fresh99");
        change.findViewById(R.id.rl_change).performClick();
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        assertNoPasswordInUrls(from);
        assertEquals("true", login("fresh99").getString("success"));
        // The member's earlier password, pw123, is now rejected.
        assertEquals("false", login("pw123").getString("success"));

        set.findViewById(R.id.set_logout).performClick();
        assertEquals("是否退出登录?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ui_alert_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_alert_right).performClick();
        // Logging out empties MEMBER_ID in the stored preferences, and both SetActivity and
        // MainActivity finish into LoginActivity.
        assertEquals("", PreferenceUtil.getString("MEMBER_ID", ""));
        next(set, LoginActivity.class);
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileEditShowsNewNickname() throws Exception {
        loggedInMember();
        MainActivity main = mine();
        final TextView name = (TextView) main.findViewById(R.id.tv_name);
        assertEquals(PreferenceUtil.getString("NICKNAME", ""), name.getText().toString());
        main.findViewById(R.id.rl_xinxi).performClick();
        ModificationPersonalInformationActivity edit = next(main, ModificationPersonalInformationActivity.class);
        // The edit screen shows the account's USERNAME in its phone field.
        assertEquals(PreferenceUtil.getString("USERNAME", ""), text(edit.getWindow().getDecorView(), R.id.tv_phone));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小王的店");
        edit.findViewById(R.id.tv_save).performClick();
        // The tab's name view in MainActivity is awaited, since it changes only after the save
        // completes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小王的店".equals(name.getText().toString());
            }
        });
        assertTrue(edit.isFinishing());
        assertEquals("小王的店", login("pw123").getJSONObject("data").getString("NICKNAME"));
    }
}
