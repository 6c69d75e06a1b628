package com.quamevex.fire.taizhou;

import backend.Backend;
import com.quamevex.fire.taizhou.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the backend replacement, launches SplashActivity under Robolectric
 * (the app's host here), moves the clock past the splash and prints the screen it reaches.
 * Run with `mvn -B test -Dtest=Start`; Surefire's default test pattern does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Backend backend = Backend.start();
        LoginActivity login = Drive.start();
        System.out.println("backend replacement on 127.0.0.1:" + backend.port());
        System.out.println(Drive.screen(login));
        backend.stop();
    }
}
