/*
 * Shared verification state: the checkUpdate flag of the most recent login verification
 * (written by AuthTask).
 */
package com.talvirio.gamesdk.verify;

public class XianyuVerify {

    public static String flag = "0";
}
