/*
 * Listener a game can hand to XhhdFuseSDK.setIuiDismListener; the SDK only stores it.
 */
package com.talvirio.gamesdk.inter;

public interface IUIDismListener {
}
