/*
 * Hands a notification tap on to MainActivity and leaves no screen of its own.
 */
package com.selmerel.compressor.firmware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selmerel.compressor.MainActivity;

/**
 * Opened by the firmware update notification: brings MainActivity forward and closes.
 */
public final class FirmwareNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // REORDER_TO_FRONT brings an already running MainActivity to the top rather than stacking
        // another copy of it.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }
}
