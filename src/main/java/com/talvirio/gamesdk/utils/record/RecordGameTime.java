/*
 * Empty deprecated class that declares no fields or methods.
 */
package com.talvirio.gamesdk.utils.record;

@Deprecated
public class RecordGameTime {
}
