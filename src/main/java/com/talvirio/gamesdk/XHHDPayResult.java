/*
 * Deprecated pay result type, kept as the parameter of XhhdFuseSDK.onPayResult, which ignores it.
 */
package com.talvirio.gamesdk;

@Deprecated
public class XHHDPayResult {
}
