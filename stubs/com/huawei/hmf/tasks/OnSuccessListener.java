// Stand-in for HMS's OnSuccessListener (Huawei's SDK is not served by Maven Central).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
