/*
 * Opens DfuService's notification target activity and checks that it at once starts MainActivity
 * with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings a running MainActivity forward instead of
 * stacking a new one, and then finishes itself.
 */
package com.selmerel.compressor.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selmerel.compressor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DfuNotificationTest {
    @Test
    public void theDfuNotificationBringsTheAppForward() {
        // The service is only built, never started, so that getNotificationTarget can be read.
        Class<? extends Activity> target = Robolectric.buildService(DfuService.class).get().getNotificationTarget();
        Activity opened = Robolectric.buildActivity(target).setup().get();
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(opened.isFinishing());
    }
}
