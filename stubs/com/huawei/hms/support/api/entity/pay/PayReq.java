// Stand-in for the HMS pay agent's PayReq (Huawei's SDK is not served by Maven Central): its fields.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName, productDesc, merchantId, applicationID, amount, requestId, country, currency;
    public int sdkChannel;
    public String urlVer, merchantName, serviceCatalog, extReserved, sign;
}
