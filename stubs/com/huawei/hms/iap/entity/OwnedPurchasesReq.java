// Stand-in for HMS's OwnedPurchasesReq (Huawei's billing is not served by Maven Central).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
