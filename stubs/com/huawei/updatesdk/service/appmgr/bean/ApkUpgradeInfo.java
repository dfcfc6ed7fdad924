// Stand-in for the update SDK's ApkUpgradeInfo (Huawei's SDK is not served by Maven Central).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
