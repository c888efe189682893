/*
 * Runs firmware updates through the DFU library's service. Its notification targets
 * FirmwareNotificationActivity, and isDebug reports false.
 */
package com.selmerel.compressor.firmware;

import no.nordicsemi.android.dfu.DfuBaseService;

public final class DfuService extends DfuBaseService {
    @Override // no.nordicsemi.android.dfu.DfuBaseService
    protected Class getNotificationTarget() {
        return FirmwareNotificationActivity.class;
    }

    @Override // no.nordicsemi.android.dfu.DfuBaseService
    protected boolean isDebug() {
        return false;
    }
}
