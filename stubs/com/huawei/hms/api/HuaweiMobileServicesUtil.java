// Stand-in for HMS's HuaweiMobileServicesUtil (Huawei's SDK is not served by Maven Central): keeps the application.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
