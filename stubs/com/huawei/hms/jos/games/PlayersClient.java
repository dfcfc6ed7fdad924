// Stand-in for HMS's players client (the game service, not rebuilt): the signed-in account's player,
// player events answered with a transactionId made from their input, and the real-name answer.
package com.huawei.hms.jos.games;

import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONObject;

import java.util.Collections;

public class PlayersClient {
    /** The real-name answer: not real-named and not adult unless a test sets otherwise. */
    public static boolean isRealName = false;
    public static boolean isAdult = false;

    private final AuthHuaweiId account;

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.forResult(new Player(account.getOpenId(), account.getDisplayName()));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        String transactionId = eventType + ":" + playerId + ":" + eventId;
        return Task.forResult(new JSONObject(Collections.singletonMap("transactionId", transactionId)).toString());
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String sessionId) {
        if (TextUtils.isEmpty(sessionId))
            return Task.forException(new ApiException(new Status(7013)));
        return Task.forResult(new PlayerExtraInfo(isRealName, isAdult, account.getOpenId()));
    }
}
