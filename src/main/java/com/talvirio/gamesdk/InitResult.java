/*
 * Deprecated init result type, kept as the parameter of XhhdFuseSDK.onInitResults, which ignores
 * it.
 */
package com.talvirio.gamesdk;

@Deprecated
public class InitResult {
}
