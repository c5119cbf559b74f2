/*
 * Central holder of preference keys, event type codes, orientation values, resource type names,
 * version strings and server addresses for the SDK. The endpoint methods build their address on
 * every call by appending a fixed path to the current value of LINK. LINK is not final, so code
 * that reassigns it redirects every later request without touching these methods. WEBVIEWURL and
 * GET_HOST_API can be reassigned the same way. FILE_PATH_DOWN and bf_token call Util while the
 * class is initialised, so they are computed once, on first use of Constants, and keep those
 * values afterwards.
 */
package com.game.sdk.util;

public class Constants {
	// 是否调试
	public static final boolean DJV = false;
	/**
	 * Keys for preference entries. CONFIG is the preferences file name that SpUtil writes into,
	 * and SpUtil.setAutoLogin stores ISAUTOLOGIN there as "yes" or "no".
	 */
	public static final String ISFIR_INST = "isfir_inst";// 第一次起动程序
	public static final String POPUP = "popup";// 是否有弹框
	public static final String FLOAT_TIME = "float_time";// 算存活时长
	public static final String REQUEST_PERMISSION = "request_permission";// 请求权限
	public static final String PERMISSION_STATUS = "permission_status";// 权限状态
	public static final String ZipCommentInfo = "zipCommentInfo";// 提取zipcomment拼接gamekey
	public static final String CANSHOWFLOAT = "canshowfloat"; // 用于判断是否能显示浮标bw
	public static final String ISAUTOLOGIN = "is_auto_login_5.3";// 5.3登录完成缓存登录状态
	public static final String ISSHOWFLOATORDER = "is_show_float_order";
	public static final String ISSHOWFLOATTIP = "is_show_float_tip";
	public static final String CONFIG = "config";

	/**
	 * Event type codes, numbered 1 to 8 with no gaps or repeats.
	 */
	public static final int TYPE_CREATE_ROLE = 1; //创建角色
	public static final int TYPE_SELECT_SERVER = 2;//选择服务器
	public static final int TYPE_ENTER_GAME = 3; //进入游戏
	public static final int TYPE_LEVEL_UP = 4;//角色升级
	public static final int TYPE_EXIT_GAME = 5; //退出游戏
	public static final int TYPE_LOGIN_SUCCESS = 6;//登录成功
	public static final int TYPE_REGISTER_SUCCESS = 7;//注册成功
	public static final int TYPE_INIT_SUCCESS = 8;//初始化成功


	//水平 横屏
	public static final int ORIENTATION_LANDSPACE = 0x00000006;

	//垂直 竖屏
	public static final int ORIENTATION_PORTRAIT = 0x00000007;
	/**
	 * Resource type names of the kind passed as the type argument of MResource.getIdentifier,
	 * which LoginTopBar calls with the same string as ID. The inner class holds only constants, so
	 * they are read as Constants.Resouce.ID and so on.
	 */
	public final class Resouce {
		public static final String STYLE_NAME = "YXFcustomDialog";
		public static final String STYLE = "style";
		public static final String LAYOUT = "layout";
		public static final String ID = "id";
		public static final String STRING = "string";
		public static final String DRAWABLE = "drawable";
		public static final String STYLEABLE = "styleable";
		public static final String ANIM = "anim";
		public static final String COLOR = "color";
	}

	public static final String last_time = "202212141617";

	public static final String SDK_VERSION_CODE = "7.1";// sdk版本号

	/**
	 * String.valueOf(71) yields the string "71".
	 */
	public static final String SDK_CODE = String.valueOf(71);// sdk版本号

	/**
	 * Not final and read at call time by every endpoint method below. It must end with a slash
	 * because each path is appended without one.
	 */
	public static String LINK = "https://api.sdk-host.example/";

	/**
	 * Base prefix for relative web paths. JumpKit.jump prepends it to the url for types 2 to 4
	 * without adding a separator.
	 */
	public static String WEBVIEWURL = "https://web.sdk-host.example";

	public static final String CHANNEL = "yxfChannel";

	public static String GETVERTIFY() {
		return LINK + "sdkapi/members/sendSMS";
	}

	public static String GETPWDVERTIFY() {
		return LINK + "sdkapi/password/sendSMS";
	}

	public static String QUICKACCOUNTPWD() {
		return LINK + "sdkapi/apiv2/newmembers";
	}

	public static String PWDCHECKACC() {
		return LINK + "sdkapi/members/getMember";
	}

	public static String PWDBYPHONE() {
		return LINK + "sdkapi/password/findByMobile";
	}

	public static String PWDBYEMAIL() {
		return LINK + "sdkapi/password/findByEmail";
	}

	public static final String SUBMITIDENTITY() {
		return LINK + "sdkapi/members/realnameauth";
	}

	public static final String GAMEINFO() {
		return LINK + "sdkapi/members/addRoleInfo";
	}

	public static final String REDPOINT() {
		return LINK + "sdkapi/redPoint/redPointShow";
	}

	public static final String CLICKDATA() {
		return LINK + "sdkapi/statistics/sdkcollectdata";
	}

	public static final String LATESTVERSION() {
		return LINK + "sdkapi/proclamation/getLatestVersion";
	}

	public static final String SENDVOICEVERIFY() {// 语音验证码Api
		return LINK + "sdkapi/members/sendVoiceVerifyCode";
	}

	public static final String ADDREADRECORD() {
		return LINK + "sdkapi/proclamation/addReadRecord";
	}

	public static final String LOGINSUCCESSPOPUP() {
		return LINK + "sdkapi/popup/getloginpopup";
	}

	public static final String LOGOUTPOPUP() {
		return LINK + "sdkapi/popup/getlogoutpopup";
	}

	public static final String POPUPCLICK() {
		return LINK + "sdkapi/popup/readpopup";

	}

	public static final String NEW_REGUSER() {
		return LINK + "sdkapi/apiv2/reguser";// 账号密码注册&手机号快捷注册
	}

	public static final String NEW_ACC_PWD_LOGIN() {
		return LINK + "sdkapi/apiv2/loginbyusername";// 账号密码登录
	}

	public static final String NEW_ACC_TOKEN_LOGIN() {
		return LINK + "sdkapi/apiv2/loginbytoken";// 账号Token密码登录
	}

	public static final String NEW_PHONE_TOKEN_LOGIN() {
		return LINK + "sdkapi/apiv2/loginbyphonetoken";// 手机号Token登录
	}

	public static final String NEW_PHONE_LOGIN() {
		return LINK + "sdkapi/apiv2/loginPhoneToken";// 手机号密码登录
	}

	public static final String NEW_PHONE_LOGIN_SMS() {
		return LINK + "sdkapi/apiv2/loginPhoneCode";// 手机号验证码登录
	}


	public static final String NEW_IMG_CODE() {
		return LINK + "sdkapi/captcha/getcode";// 图片二次验证码
	}


	public static final String COLLECT_BURIED_POINT() {
		return LINK + "sdkapi/statistics/collectburiedpoint";// 上报点击事件
	}


	public static final String GET_BUFF_PHONE() {
		return LINK + "sdkapi/apiv2/getbuffphone";// 手机号+Buff Token获取所有扇号
	}

	public static final String CHECK_BUFF_TOKEN() {
		return LINK + "sdkapi/apiv2/checkbufftoken";// 获取扇号登录所需要的Token
	}

	public static String GET_GUESTID() {
		return LINK + "sdkapi/appdevice/sdk/init";// 游客ID
	}

	public static String INIT() {
		return LINK + "sdkapi/apiv2/init"; // 初始化
	}

	public static final String ONLINE() {
		return LINK + "sdkapi/apiv2/online";// 用户在线状态
	}

	public static final String ADD_SUB_ACCOUNT() {
		return LINK + "sdkapi/apiv2/bindingaccout";// 添加子账号
	}

	public static final String IS_BUFF_ACCOUNT() {
		return LINK + "sdkapi/apiv2/checkmobile";// 检查手机号是否为BUFF账号
	}

	public static final String FLOAT_MESSAGE() {
		return LINK + "sdkapi/redPoint/floatball";// 浮标显示跑马灯消息
	}

	/**
	 * Not final, and it ends with an open query parameter, so callers append the parameter value
	 * directly to this string.
	 */
	public static String GET_HOST_API = "http://203.0.113.7/GetSdkJson?pf=";// 远程配置获取域名API


	/**
	 * Package name that JumpKit looks for among the installed packages and launches.
	 */
	public static String BUFF_PACKAGE_NAME = "com.dalsalor.buff";// BUFF APP包名

	/**
	 * Built from Util.getStorePath() at class initialisation and ends with a slash, so a file name
	 * can be appended directly.
	 */
	public static final String FILE_PATH_DOWN = Util.getStorePath() + "/yxFan/down_apk/";

	public static final boolean isTest = false;

	/**
	 * Also computed once at class initialisation, from Util.getPhoneRootPath(). Unlike
	 * FILE_PATH_DOWN it has no trailing slash.
	 */
	public static final String bf_token = Util.getPhoneRootPath() + "/yxFan/backup";




}
