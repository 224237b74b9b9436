/*
 * Success or failure (with the server's code and message) of a single SDK request.
 */
package com.talvirio.gamesdk.inter;

public interface IXhhdListener {

    void onSuccess(String msg);

    void onFailure(String code, String msg);
}
