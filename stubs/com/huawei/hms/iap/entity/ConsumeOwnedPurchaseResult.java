// Stand-in for HMS's ConsumeOwnedPurchaseResult (Huawei's billing is not served by Maven Central).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
