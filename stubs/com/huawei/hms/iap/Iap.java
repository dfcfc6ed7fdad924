// Stand-in for HMS's in-app purchases entry (Huawei's billing is not served by Maven Central).
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    /**
     * The activity is ignored in this stub; HMS builds the client for it.
     */
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
