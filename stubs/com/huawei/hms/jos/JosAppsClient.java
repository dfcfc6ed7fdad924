// Stand-in for HMS's JosAppsClient (Huawei's SDK is not served by Maven Central): init does nothing visible.
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
    }
}
