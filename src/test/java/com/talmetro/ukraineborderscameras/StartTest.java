/*
 * Checks start-up in three cases. Online, it expects the eight directions, 17 checkpoints for the
 * first direction, the first camera playing and no toast. Offline, it expects two toasts while the
 * close thread is kept from exiting. It also checks that picking a direction refills spinner2.
 */
package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void startOnlineListsDirectionsAndShowsFirstCamera() {
        FullscreenActivity activity = startApp();

        assertEquals(Arrays.asList("Україна [UA] - Польща [PL]", "Україна [UA] - Білорусь [BY]", "Україна [UA] - Росія(RU)",
                "Тимчасово окупована територія - Крим [UA]", "Україна [UA] - Молдова [MD]", "Україна [UA] - Румунія [RO]",
                "Україна [UA] - Угорщина [HU]", "Україна [UA] - Словаччина [SK]"), items(FullscreenActivity.spinner1));
        assertEquals(0, FullscreenActivity.spinner1.getSelectedItemPosition());
        assertEquals("Шегині [UA] - Медика [PL]", FullscreenActivity.spinner2.getItemAtPosition(0));
        assertEquals(17, FullscreenActivity.spinner2.getCount());
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.buttonOpenMap.getVisibility());
        // Zero toasts confirms that the Wi-Fi network AppTestBase sets counts as connected and
        // fast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void startOfflineShowsTwoToasts() throws InterruptedException {
        useNetwork(null);
        // Built only as far as create, which is enough to reach the offline toasts and start the
        // close thread.
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).create().get();
        // Interrupting its sleep makes the close thread skip System.exit, which would end the test JVM.
        activity.closethread.interrupt();
        // join waits for the thread to end, so no exit can happen during the assertions.
        activity.closethread.join();
        // Idling the main looper lets the toasts be shown before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Перевірте інтенет з'єднання!"));
        assertTrue(ShadowToast.showedToast("Програма закривається"));
    }

    @Test
    public void pickingADirectionListsItsCheckpoints() {
        startApp();
        // Index 4 is the Moldova direction. The selection refills spinner2 once the looper runs.
        FullscreenActivity.spinner1.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Кучурган [UA] - Первомайськ [MD]", "Мамалига [UA] - Крива [MD]",
                "Могилів-Подільський [UA] - Атаки [MD]"), items(FullscreenActivity.spinner2));
    }
}
