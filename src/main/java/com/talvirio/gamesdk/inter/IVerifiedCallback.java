/*
 * Outcome of a real-name verification step: verified now, cancelled, or already verified.
 */
package com.talvirio.gamesdk.inter;

public interface IVerifiedCallback {

    void onSuccess();

    void onCancel();

    void isVerified();
}
