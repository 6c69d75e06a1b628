/*
 * Opens the splash screen and checks that, after three seconds of main-looper time, it has handed
 * over to the login screen with its title and both input fields visible.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashLeadsToLogin() {
        assertTrue(Drive.app() instanceof App);
        SplashActivity splash = Drive.open(SplashActivity.class);
        // Runs the tasks due within the next three simulated seconds. Without this, the splash
        // would not yet have started the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = Drive.next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("登录", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(login.findViewById(R.id.et_usertel).isShown());
        assertTrue(login.findViewById(R.id.et_password).isShown());
    }
}
