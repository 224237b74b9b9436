/*
 * Told when the channel's splash step is over, so the game can go on to its own start-up.
 */
package com.talvirio.gamesdk.view;

public interface SplashActivityListener {
    void onSuccess();
}
