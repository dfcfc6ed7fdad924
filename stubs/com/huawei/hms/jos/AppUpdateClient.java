// Stand-in for HMS's app update client (the store, not rebuilt): every check answers "no new version",
// unless a test sets storeError.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The update status that says no new version is there. */
    public static final int NO_UPGRADE_INFO = 3;
    /** When not 0, the check fails with this store error code. */
    public static int storeError = 0;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        if (storeError != 0)
            callback.onUpdateStoreError(storeError);
        else
            callback.onUpdateInfo(new Intent().putExtra("status", NO_UPGRADE_INFO));
    }

    /**
     * Shows nothing in this stub, unlike HMS, which shows the update dialog.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustBtnOne) {
    }
}
