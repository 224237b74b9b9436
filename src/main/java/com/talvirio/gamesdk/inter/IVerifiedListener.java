/*
 * Real-name verification step supplied by the game: asked with the server's verify status before
 * login completes or before paying, it answers through the callback.
 */
package com.talvirio.gamesdk.inter;

public interface IVerifiedListener {

    void doXianyuVerified(int status, IVerifiedCallback callback);
}
