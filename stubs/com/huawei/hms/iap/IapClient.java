// Stand-in for HMS's in-app purchases client (billing, not rebuilt): it answers unpaid. The payment
// screen's Intent carries the request, nothing pays; only a test's own call adds an owned purchase
// or makes the purchase request fail.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IapClient {
    /** Owned, unconsumed purchases (their JSON): none unless a test adds one. */
    public static List<String> ownedPurchases = new ArrayList<String>();
    /** When not 0, createPurchaseIntentWithPrice fails with this code and a resolution. */
    public static int failCode = 0;

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        if (failCode != 0)
            return Task.forException(new IapApiException(new Status(failCode, new Intent("com.huawei.hms.iap.RESOLVE"))));
        Intent payScreen = new Intent("com.huawei.hms.iap.PAY")
                .putExtra("developerPayload", req.getDeveloperPayload())
                .putExtra("amount", req.getAmount())
                .putExtra("currency", req.getCurrency())
                .putExtra("productName", req.getProductName());
        return Task.forResult(new PurchaseIntentResult(new Status(0, payScreen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", 60000), data.getStringExtra("inAppPurchaseData"));
    }

    /**
     * The request's price type is ignored in this stub, so every owned entry comes back, unlike
     * HMS, which lists only owned purchases of the requested price type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(new ArrayList<String>(ownedPurchases)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (Iterator<String> it = ownedPurchases.iterator(); it.hasNext(); ) {
            try {
                if (new InAppPurchaseData(it.next()).getPurchaseToken().equals(req.getPurchaseToken()))
                    it.remove();
            } catch (JSONException e) {
                return Task.forException(e);
            }
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult());
    }
}
