package com.talravio.example.ziang.pgz;

import android.app.Activity;
import android.content.Intent;

import com.talravio.example.ziang.pgz.activity.StartActivity;
import com.talravio.example.ziang.pgz.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The start: a new user (nobody logged in) goes from the splash to the login screen. Also the README's start command. */
public class StartTest extends ShopTestBase {

    @Test
    public void splashLeadsNewUserToLogin() {
        final Activity splash = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitForFinishing(splash);
        LoginActivity login = next(splash, LoginActivity.class);
        System.out.println("Screen: " + login.getClass().getSimpleName());
        System.out.println("Texts:  " + texts(login.getWindow().getDecorView()));
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
    }
}
