package io.pelradex.sdk.dailybonus;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives the daily bonus events in place of Unity when it is handed to {@link
 * DailyBonusCallbacks}.
 */
public interface OnDailyBonusListener {
    void DailyBonusOpen();

    void DailyBonusAvailable(String dailyBonus);

    void DailyBonusNotAvailable();

    void DailyBonusError(ErrorCodes errorCode);

    void DailyBonusReward(String reward);
}
