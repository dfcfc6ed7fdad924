// Stand-in for HMS's OnFailureListener (Huawei's SDK is not served by Maven Central).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
