/*
 * Exercises the login, registration and password-reset screens against a test server whose SMS
 * codes the tests read back. The happy paths type into fields by id, click buttons and wait for
 * the countdown that marks a sent code. They then confirm the hand-over to the main screen, that
 * no password appears in the request URLs logged since the test began, and the saved preferences.
 * Other tests check the form's own toasts, which fire without a request, and the server's
 * refusals, which leave nobody logged in.
 */
package com.talravio.example.ziang.pgz.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, find the password, and the checks and failures the login screens show. */
public class AccountTest extends ShopTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks 获取验证码 and waits for the 60 s countdown that starts when the server has sent the code. */
    private static void getCode(Activity a) {
        // The tests read server.smsCode right after this returns, so it must wait until the send
        // has taken effect.
        final TextView getcode = (TextView) a.findViewById(R.id.register_getcode);
        getcode.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return getcode.getText().toString().endsWith("S");
            }
        });
    }

    /**
     * The main screen is expected as the next activity started from the login screen itself, not
     * from the register or reset page that led to it.
     */
    private static void waitForMain(LoginActivity login) {
        waitForStartedActivity(login);
        next(login, MainActivity.class);
    }

    private static String loginSuccess(String phone, String password) throws Exception {
        return login(phone, password).getString("success");
    }

    @Test
    public void registerWithSmsCodeThenLogsIn() throws Exception {
        // The access log's size is noted first, so the URL check looks only at requests this test
        // made.
        int from = server.accessLog().size();
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.register_username, phone);
        getCode(register);
        type(register, R.id.register_code, server.smsCode(phone));
        type(register, R.id.register_password, "secret1");
        click(register, R.id.register_btn);

        waitForMain(login);
        assertNoPasswordInUrls(from);
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        String id = login(phone, "secret1").getJSONObject("data").getString("MEMBER_ID");
        assertEquals(id, PreferenceUtil.getString("MEMBER_ID", ""));
        // The default nickname ends in the last four digits of the 11-digit phone, as substring(7)
        // gives; for example, 13800138000 yields 用户8000.
        assertEquals("用户" + phone.substring(7), PreferenceUtil.getString("NICKNAME", ""));
    }

    @Test
    public void findPasswordSetsNewPasswordAndLogsIn() throws Exception {
        // The account is created first with the old password, so the reset has something to
        // replace.
        String phone = registered(newPhone(), "old123");
        int from = server.accessLog().size();
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_foundpassword);
        FoundpasswordActivity found = next(login, FoundpasswordActivity.class);
        type(found, R.id.foundpaseeword_username, phone);
        getCode(found);
        type(found, R.id.foundpaseeword_code, server.smsCode(phone));
        type(found, R.id.foundpaseeword_password, "new456");
        click(found, R.id.foundpaseeword_btn);

        waitForMain(login);
        assertNoPasswordInUrls(from);
        assertEquals(phone, PreferenceUtil.getString("USERNAME", ""));
        // After the reset the old password is refused and only the new one logs in.
        assertEquals("false", loginSuccess(phone, "old123"));
        assertEquals("true", loginSuccess(phone, "new456"));
    }

    @Test
    public void formChecksStopBadInput() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Each click stops at the first failing check, in this order: empty phone, a 10-digit
        // phone, then an empty password.
        click(login, R.id.login_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "1380013800");
        click(login, R.id.login_btn);
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "13800138000");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        click(login, R.id.login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        // Dropping the first digit leaves 10 digits, so the code request is refused on the client.
        type(register, R.id.register_username, phone.substring(1));
        click(register, R.id.register_getcode);
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_username, phone);
        click(register, R.id.register_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_password, "secret1");
        // With the password filled, cutting the phone to 10 digits shows the phone is checked
        // again when the form is submitted.
        type(register, R.id.register_username, phone.substring(0, 10));
        click(register, R.id.register_btn);
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_username, phone);
        click(register, R.id.register_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // After pending work runs, the button still reads 获取验证码 and the server holds no code, so
        // no check above sent a request or started the countdown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", text(register.getWindow().getDecorView(), R.id.register_getcode));
        assertNull(server.smsCode(phone));
        assertFalse(register.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowOnScreen() throws Exception {
        String taken = registered(newPhone(), "pw123");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_username, taken);
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btn);
        waitForToast("用户名或密码错误");

        click(login, R.id.login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.register_username, phone);
        getCode(register);
        // The typed code always differs from the real one: 111111 when the real code is 000000,
        // and 000000 otherwise.
        type(register, R.id.register_code, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        type(register, R.id.register_password, "secret1");
        click(register, R.id.register_btn);
        waitForToast("验证码错误");
        // A refused registration creates no account, so logging in with that phone fails.
        assertEquals("false", loginSuccess(phone, "secret1"));

        click(login, R.id.login_register);
        register = next(login, RegisterActivity.class);
        // A valid code for a phone that is already registered is still refused, and the account
        // keeps its original password.
        type(register, R.id.register_username, taken);
        getCode(register);
        type(register, R.id.register_code, server.smsCode(taken));
        type(register, R.id.register_password, "other1");
        click(register, R.id.register_btn);
        waitForToast("该手机号已注册");
        assertEquals("true", loginSuccess(taken, "pw123"));

        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty MEMBER_ID shows that none of the refusals saved a login.
        assertEquals("", PreferenceUtil.getString("MEMBER_ID", ""));
    }
}
