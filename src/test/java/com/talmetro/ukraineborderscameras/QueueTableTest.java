/*
 * Checks the queue table filled from the border services' pages: a Ukrainian checkpoint's figures
 * chosen by its id, a Polish checkpoint's hours chosen by its column, and an unknown id leaving
 * the table hidden. The figures arrive some time after the pick, so the tests poll.
 */
package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class QueueTableTest extends AppTestBase {

    private static String text(FullscreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ukrainianSideShowsTheQueueOfThePickedId() {
        FullscreenActivity activity = startApp();
        pick(1, "Доманове [UA] - Мокрани [BY]");
        View table = activity.findViewById(R.id.tableInfo);

        // Waiting for the car count as well as visibility stops the test from reading figures
        // still left from the first camera's table.
        assertTrue(idleUntil(() -> table.getVisibility() == View.VISIBLE && text(activity, R.id.textViewCar).equals("12")));
        assertEquals("17.12.2026 10:00", text(activity, R.id.textViewTime));
        assertEquals("30", text(activity, R.id.textViewSpeed));
        assertEquals("4", text(activity, R.id.textViewBigCar));
    }

    @Test
    public void polishSideShowsTheHoursOfThePickedColumn() {
        FullscreenActivity activity = startApp();
        pick(0, "Кросценко [PL] - Смільниця [UA]");
        View table = activity.findViewById(R.id.tableInfo);

        // On the Polish side textViewBigCar holds 12 here, so it is the field polled for.
        assertTrue(idleUntil(() -> table.getVisibility() == View.VISIBLE && text(activity, R.id.textViewBigCar).equals("12")));
        assertEquals("1", text(activity, R.id.textViewCar));
        assertEquals("0", text(activity, R.id.textViewSpeed));
        assertEquals("17.12.2026 09:40", text(activity, R.id.textViewTime));
    }

    @Test
    public void unknownUkrainianIdLeavesTheTableHidden() {
        FullscreenActivity activity = startApp();
        assertTrue(idleUntil(() -> activity.findViewById(R.id.tableInfo).getVisibility() == View.VISIBLE));
        // hideElements resets the table. checkPointId is set to the same id as the one loaded, as
        // a pick would set it.
        activity.hideElements();
        activity.checkpointSelectionListener.checkPointId = "5-";
        activity.loadCheckPointInfo("5-");
        shadowOf(Looper.getMainLooper()).idle();

        // The table stays in the INVISIBLE state that hideElements left, so the unknown id did not
        // bring it back.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tableInfo).getVisibility());
    }
}
