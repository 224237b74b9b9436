/*
 * Deprecated application listener type, kept as the parameter of
 * XhhdFuseSDK.setYHApplicationListener, which ignores it.
 */
package com.talvirio.gamesdk.inter;

@Deprecated
public interface XHHDApplicationListener {
}
