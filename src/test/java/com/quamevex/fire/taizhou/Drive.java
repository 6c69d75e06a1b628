package com.quamevex.fire.taizhou;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.SplashActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a person would, under Robolectric, against the backend replacement. */
public final class Drive {
    /** The seed's demo account (stubs/backend/data/seed.json). */
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private Drive() {
    }

    /** The app's start: the splash, and the screen it opens once its time is up. */
    public static LoginActivity start() {
        grantPermissions();
        SplashActivity splash = open(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash, LoginActivity.class);
    }

    /** From the app's start, logs in with phone and password; returns the main screen it opens. */
    public static MainActivity login(String phone, String password) {
        LoginActivity login = start();
        type(login, R.id.et_usertel, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        if (!idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null)) {
            throw new AssertionError("login did not open a screen: " + toast());
        }
        return next(login, MainActivity.class);
    }

    public static MainActivity loginDemo() {
        return login(DEMO_PHONE, DEMO_PASSWORD);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions the login and main screens ask for, granted as a person would. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);     // the device has its storage
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * The person leaves the app: every screen still open is closed, and with it the requests it sent
     * (BaseActivity.onDestroy), so that no answer arrives after the test has ended.
     */
    public static void leave() {
        for (ActivityController<?> controller : controllers.values()) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        controllers.clear();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(expected, intent);
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most a few seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the app for half a second more, so a request still to come has reached the backend. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view; a screen that finishes itself on it is then destroyed, as the system would. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<?> controller = controllers.get(activity);
        if (activity.isFinishing() && controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen as a person sees it: the activity's name and its visible texts and hints. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                out.append("  ").append(tv.getText()).append('\n');
            } else if (tv.getHint() != null) {
                out.append("  [").append(tv.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
