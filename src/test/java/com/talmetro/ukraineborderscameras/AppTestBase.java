package com.talmetro.ukraineborderscameras;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Spinner;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standins.BorderServers;

/**
 * Starts the stand-in servers, gives the app a Wi-Fi network, and drives FullscreenActivity as a user would.
 * The JDK's own TLS serves the https stand-ins: Robolectric's Conscrypt can't set up their server side.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    @BeforeClass
    public static void startStandIns() throws Exception {
        BorderServers.start();
    }

    @Before
    public void useWifi() {
        useNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void useNetwork(NetworkInfo networkInfo) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(networkInfo);
    }

    /**
     * Runs the main looper in short steps until the condition holds, for at most 30 s of its clock; the real
     * pause in each step lets the player's threads and the stand-ins answer.
     */
    static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(30_000_000);
        }
        return condition.getAsBoolean();
    }

    static FullscreenActivity startApp() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a direction in spinner1, then a checkpoint in spinner2. */
    static void pick(int direction, String checkpoint) {
        FullscreenActivity.spinner1.setSelection(direction);
        shadowOf(Looper.getMainLooper()).idle();
        FullscreenActivity.spinner2.setSelection(items(FullscreenActivity.spinner2).indexOf(checkpoint));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }
}
