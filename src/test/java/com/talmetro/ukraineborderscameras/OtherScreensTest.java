/*
 * Starts MainActivity and checks it reaches RESUMED. Also builds a LollipopFixedWebView from an
 * empty attribute set and checks the view keeps the calling activity as its context.
 */
package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void mainActivityStartsOnTheFlutterStandIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }

    @Test
    public void lollipopFixedWebViewInflatesFromAttributesWithTheCallersContextAfterApi22() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LollipopFixedWebView webView = new LollipopFixedWebView(activity, Robolectric.buildAttributeSet().build());

        // assertSame needs the very activity object, not a wrapper context around it.
        assertSame(activity, webView.getContext());
    }
}
