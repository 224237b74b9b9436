/*
 * Empty deprecated class that declares no fields or methods.
 */
package com.talvirio.gamesdk.verify;

@Deprecated
public class AsyncHttpPool {
}
