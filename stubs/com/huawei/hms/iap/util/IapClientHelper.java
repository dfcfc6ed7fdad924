// Stand-in for HMS's IapClientHelper (Huawei's billing is not served by Maven Central).
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? 60000 : data.getIntExtra("returnCode", 60000);
    }
}
