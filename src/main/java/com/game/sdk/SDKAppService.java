/*
 * Holds the SDK's runtime state as public static fields shared by all code in the process, with no
 * synchronisation. clean resets the login-related part: login flags, user objects, buff data, the
 * notice count and the pay parameters.
 */
package com.game.sdk;

import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PhoneDeviceMsg;
import com.game.sdk.domain.UserInfo;

/**
 * SDK运行时的全局状态
 */
public class SDKAppService {
	public static boolean isLogin = false;
	public static boolean isAutomatic = false;
	public static boolean buffLogin = false;
	/**
	 * Set to true by SDKApplication.onCreate.
	 */
	public static boolean applicationCheck = false;

	public static String gameid = "";
	public static String appid = "";
	public static String agentid = "";
	public static String oaid = "";

	public static String fanChannel;
	public static String appUserId;
	public static String buffAppToken;

	public static String tipLink = "";
	public static String downUrlLocation = "";
	public static String payParams = "";

	public static int onlineTime;
	public static int popupStatus;
	public static int closeStatus;
	public static int redNoticesCount;
	public static int screenWidth;
	public static int screenHeight;
	public static long lastLoginTime;

	public static DeviceMsg dm;
	public static PhoneDeviceMsg pdm;

	public static UserInfo yxfUserInfo;
	public static GameUserInfo gameUserInfo;
	public static LogincallBack logincallBack;

	public static BuffPhoneRes preLoadBuffToken;
	public static BuffPhoneRes sBuffData;

	/**
	 * 退出登录时清除登录状态
	 */
	public static void clean() {
		// Fields such as gameid, appid, device data and screen size are kept, so a later login
		// reuses them.
		isLogin = false;
		yxfUserInfo = null;
		gameUserInfo = null;
		logincallBack = null;
		buffLogin = false;
		sBuffData = null;
		redNoticesCount = 0;
		payParams = "";
	}
}
