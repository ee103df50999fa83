/*
 * Checks the launch screen under Robolectric: one test builds it as the launcher activity and
 * follows it to the login screen, the other destroys it at once and confirms that no screen
 * follows.
 */
package com.talravio.example.ziang.pgz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talravio.example.ziang.pgz.activity.StartActivity;
import com.talravio.example.ziang.pgz.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: a new user (nobody logged in) goes from the splash to the login screen. Also the README's start command. */
public class StartTest extends ShopTestBase {

    @Test
    public void splashLeadsNewUserToLogin() {
        // The MAIN action with the LAUNCHER category gives the splash the same intent a tap on the
        // app icon would.
        final Activity splash = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitForFinishing(splash);
        LoginActivity login = next(splash, LoginActivity.class);
        System.out.println("Screen: " + login.getClass().getSimpleName());
        System.out.println("Texts:  " + texts(login.getWindow().getDecorView()));
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void leavingSplashEarlyOpensNothing() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy().get();
        // Fifty-five rounds of idling the main looper, each with a real 100 ms sleep, cover about
        // 5.5 s, so any delayed start posted by the splash has time to fire and would show up as
        // the next started activity.
        for (int i = 0; i < 55; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
