// Stand-in for HMS's PurchaseIntentWithPriceReq (Huawei's billing is not served by Maven Central).
package com.huawei.hms.iap.entity;

public class PurchaseIntentWithPriceReq {
    /**
     * Price type, product ID, channel, catalog and country are stored but never read in this stub,
     * unlike HMS, which sends them with the purchase request.
     */
    private String currency, developerPayload, sdkChannel, productName, amount, productId, serviceCatalog, country;
    private int priceType;

    public String getCurrency() {
        return currency;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceCatalog(String serviceCatalog) {
        this.serviceCatalog = serviceCatalog;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
