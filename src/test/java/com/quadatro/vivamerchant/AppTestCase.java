package com.quadatro.vivamerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import app.actions.SyncHelper;
import app.database.DatabaseHelper;
import merchantserver.MerchantServer;

/**
 * Runs the app against a fresh stand-in merchant server, reached through the "baseUrl" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String ACTIVATION_CODE = "ABCD-1234-EFGH";
    public static final String USER = "demo";
    public static final String PASSWORD = "Demo1234";

    protected MerchantServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // The app keeps these in statics, which outlive one test's application.
        DatabaseHelper.instance = null;
        for (Field field : SyncHelper.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                    && !Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            }
        }
        server = MerchantServer.start();
        server.verbose = false;
        app = RuntimeEnvironment.getApplication();
        // Android creates the declared content providers as the app starts, Robolectric only on
        // first use; Picasso takes its context from its provider.
        app.getContentResolver().acquireContentProviderClient("com.quadatro.vivamerchant.com.squareup.picasso").close();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("baseUrl", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's tasks answer from worker threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the given one started last, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the demo merchant in through the login screen, first time with the activation code. */
    public MainActivity signIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        if (login.activationCodeInput != null && login.activationCodeInput.isShown()) {
            login.activationCodeInput.setText(ACTIVATION_CODE);
            login.usernameInput.setText(USER);
        }
        login.passwordInput.setText(PASSWORD);
        login.loginButton.performClick();
        waitUntil(login::isFinishing);
        return next(login, MainActivity.class);
    }
}
