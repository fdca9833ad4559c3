/*
 * Callback through which BaseSdk.sendMessage hands each named result Bundle to the game.
 */
package com.kx.androidsdk;

import android.os.Bundle;

/**
 * Implemented by the game's Activity: receives every notification that the SDK sends.
 */
public interface SdkNotificationListener {
    void onNotification(String name, Bundle params);
}
