/*
 * Holds two shared compile-time string constants: a placeholder app key and channel identifier.
 */
package org.cocos2dx.javascript.service;

public class GlobalConstant {
	public final static String UM_Appkey = "YOUR_UMENG_APP_KEY";
	public final static String UM_ChannelId = "channel005";
}
