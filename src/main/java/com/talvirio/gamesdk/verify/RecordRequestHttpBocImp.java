/*
 * Empty class marked @Deprecated, with no fields or methods at all.
 */
package com.talvirio.gamesdk.verify;

@Deprecated
public class RecordRequestHttpBocImp {
}
