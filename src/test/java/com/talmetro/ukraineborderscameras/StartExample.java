/*
 * Prints the start screen: both spinners' items and selections, whether the video, picture and
 * table are shown, and the table's labels and values. It asserts nothing, and idleUntil's result
 * is ignored, so the printout can also show a state that never settled.
 */
package com.talmetro.ukraineborderscameras;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (README): the stand-in servers, then FullscreenActivity on Robolectric, the host here, as a
 * launcher would start it; prints what the screen shows.
 */
public class StartExample extends AppTestBase {

    private static String shown(View view) {
        // INVISIBLE and GONE both print as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void start() {
        FullscreenActivity activity = startApp();
        View table = activity.findViewById(R.id.tableInfo);
        idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE && table.getVisibility() == View.VISIBLE);

        System.out.println("spinner1: " + items(FullscreenActivity.spinner1) + "\n  picked: " + FullscreenActivity.spinner1.getSelectedItem());
        System.out.println("spinner2: " + items(FullscreenActivity.spinner2) + "\n  picked: " + FullscreenActivity.spinner2.getSelectedItem());
        System.out.println("video " + shown(activity.simpleExoPlayerView) + " (" + activity.finalVideoUri + "), picture "
                + shown(activity.findViewById(R.id.imageLayout)) + ", table " + shown(table) + ":");
        // The time comes first, then each static label followed by its value, so consecutive
        // printed lines pair up.
        for (int id : new int[]{R.id.textViewTime, R.id.textViewStaticCar, R.id.textViewCar, R.id.textViewStaticBigCar,
                R.id.textViewBigCar, R.id.textViewStaticSpeed, R.id.textViewSpeed}) {
            System.out.println("  " + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
