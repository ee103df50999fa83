package com.talravio.example.ziang.pgz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.utils.Bimp;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import device.DeviceProvider;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop server stand-in on 127.0.0.1 once and points MouthpieceUrl at it; puts the phone's media store and
 * contacts stand-in in the host; helpers to wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static ShopServer server;
    protected static DeviceProvider contacts;
    /**
     * The counter is mixed into newPhone so that two calls in the same microsecond still differ.
     */
    private static int phones = 0;

    @Before
    public void startServer() {
        // The server is static, so one server serves every test in the JVM. Port 0 lets it take
        // any free port.
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("pgz.base_url", "http://127.0.0.1:" + server.port() + "/shopapp");
            System.setProperty("pgz.base_loading_img", "http://127.0.0.1:" + server.port() + "/jeasyvip-dj/");
        }
        // Providers are registered again before each test. contacts keeps the contacts provider so
        // tests can fill or read it.
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
        contacts = Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
    }

    /** Lets replies still on their way land in this test rather than in the next one. */
    @After
    public void drainReplies() throws InterruptedException {
        // This idles for about 200 ms in 20 ms steps.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A new 11-digit phone number for each call, so tests don't share members. */
    protected static String newPhone() {
        // Takes microseconds plus the counter and keeps 8 digits. For example, 1234567 becomes
        // "13901234567". The eleven digits pass the length checks the screens make.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
    }

    /** Idles the main looper until the condition holds (HTTP replies arrive on it), for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The condition is checked before the deadline, so a condition met on the last round still
        // passes.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts, so a matching toast followed by another one will
                // not match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the list's adapter has exactly count rows. */
    protected static void waitForCount(final AdapterView<?> list, final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A list with no adapter yet counts as not ready.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Waits until the TextView id in the activity shows the expected text. */
    protected static void waitForText(final Activity a, final int id, final String expected) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(a.getWindow().getDecorView(), id));
            }
        });
    }

    /** Waits until the latest dialog is showing and holds view id; returns it. */
    protected static Dialog waitForDialogWith(final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is checked.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the activity is finishing. */
    protected static void waitForFinishing(final Activity a) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Waits until the activity has started another one (left queued for next()). */
    protected static void waitForStartedActivity(final Activity from) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued so that next() can still take it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /** A raw GET straight to the stand-in: the reply's bytes (for bare arrays and images that call() can't read). */
    protected static byte[] getBytes(String path) throws Exception {
        InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** A GET straight to the stand-in, for setting up data the test is not about. */
    protected static JSONObject call(String path) throws Exception {
        // The reply must be a JSON object encoded in UTF-8.
        return new JSONObject(new String(getBytes(path), "UTF-8"));
    }

    /** The query-string form of s (URLEncoder, UTF-8). */
    protected static String enc(String s) throws UnsupportedEncodingException {
        // Spaces become "+", and non-ASCII characters become %XX escapes of their UTF-8 bytes.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Registers phone with the password through the stand-in (SMS code, then register); returns the phone. */
    protected static String registered(String phone, String password) throws Exception {
        // The code must be sent first so that server.smsCode(phone) has one to return for
        // register.
        call("/shopapp/member/sendMessage?phone=" + phone + "&sms_code=SMS_134318723");
        call("/shopapp/member/register?userName=" + phone + "&password=" + password + "&code=" + server.smsCode(phone));
        return phone;
    }

    /** The stand-in's answer to a member login. */
    protected static JSONObject login(String userName, String password) throws Exception {
        // This goes out as a GET with the password in its URL. Pass assertNoPasswordInUrls an
        // index taken after any such set-up call.
        return call("/shopapp/member/login?userName=" + userName + "&password=" + password);
    }

    /** Registers a new member through the stand-in and stores the login the way LoginActivity does. */
    protected static String loggedInMember() throws Exception {
        String phone = registered(newPhone(), "pw123");
        JSONObject data = login(phone, "pw123").getJSONObject("data");
        // These are the same six keys LoginActivity stores on success.
        for (String key : new String[]{"MEMBER_ID", "USERNAME", "NICKNAME", "AVATAR", "INTEGRAL", "VIPLV"}) {
            PreferenceUtil.putString(key, data.getString(key));
        }
        return data.getString("MEMBER_ID");
    }

    /** Gives the member the address 张三, 13900001111, 吉林省-长春市-朝阳区,人民大街1号 through the stand-in. */
    protected static void addAddress(String userId) throws Exception {
        call("/shopapp_manager_web/address/add?userId=" + userId + "&name=" + enc("张三") + "&phone=13900001111&address="
                + enc("吉林省-长春市-朝阳区,人民大街1号"));
    }

    /** An unpaid order of one item, made through the server the way the cart checkout makes it. */
    protected static String order(String user, String itemId) throws Exception {
        String address = call("/shopapp_manager_web/address/add?userId=" + user + "&name=Zhang&phone=13900001111&address=A-B-C,D1")
                .getJSONObject("data").getString("addressId");
        call("/shopapp_manager_web/shopcar/add?userId=" + user + "&itemId=" + itemId + "&num=1");
        // Takes the first cart row, so the member's cart must be empty before this call.
        String cart = call("/shopapp_manager_web/shop/list?userId=" + user).getJSONArray("rows").getJSONObject(0).getString("shopCarId");
        return call("/shopapp_manager_web/shop/buy?userId=" + user + "&ids=" + cart + "&num=1&addressId=" + address)
                .getJSONObject("data").getJSONObject("order").getString("orderId");
    }

    /** No request after the server's first `from` ones carried a password in its URL, which server and proxy logs keep. */
    protected static void assertNoPasswordInUrls(int from) {
        List<String> log = server.accessLog();
        // from must not exceed the log size, or subList throws.
        for (String line : log.subList(from, log.size())) assertFalse(line, line.contains("password"));
    }

    /** The spec sheet of an item without specs: it lists none, 确定 adds it to the cart; 取消 on the "added" prompt. */
    protected static void addWithoutSpecs() {
        Dialog sheet = waitForDialogWith(R.id.activity_advertisement_dialog_lv);
        // An item without specs lists no rows.
        assertEquals(0, ((ListView) sheet.findViewById(R.id.activity_advertisement_dialog_lv)).getAdapter().getCount());
        sheet.findViewById(R.id.query).performClick();
        Dialog added = waitForDialogWith(R.id.ui_alert_message);
        assertEquals("添加购物车成功，是否前往查看?", text(added.findViewById(R.id.ui_alert_message), R.id.ui_alert_message));
        added.findViewById(R.id.ui_alert_left).performClick();
    }

    /** Clears the photos picked through Bimp, so a test starts with none. */
    protected static void clearPickedPhotos() {
        // The lists are static, so without this call photos from an earlier test stay picked.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, then makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /** The text of the TextView id under parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped along with their children, and empty texts are skipped. Order
        // is depth-first.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
