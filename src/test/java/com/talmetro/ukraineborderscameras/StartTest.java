package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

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
        assertEquals(View.VISIBLE, activity.myAd.getVisibility());
    }
}
