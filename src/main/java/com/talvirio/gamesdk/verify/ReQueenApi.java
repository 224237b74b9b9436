/*
 * Empty class marked @Deprecated; it declares no fields or methods.
 */
package com.talvirio.gamesdk.verify;

@Deprecated
public class ReQueenApi {
}
