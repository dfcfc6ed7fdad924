// Stand-in for HMS's account sign-in (sign-in, not rebuilt): nothing answers the sign-in screen here;
// its result is signed in when the Intent carries the account ("id" and "name" extras).
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    /** The code of a sign-in that has no account. */
    public static final int SIGN_IN_FAILED = 2001;

    /**
     * Both arguments are ignored and a new service comes back each call, where HMS binds the
     * service to the activity and builds it from the params.
     */
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id"))
            return Task.forException(new ApiException(new Status(SIGN_IN_FAILED)));
        return Task.forResult(new AuthHuaweiId(data.getStringExtra("id"), data.getStringExtra("name")));
    }
}
