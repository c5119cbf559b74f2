/*
 * Acts as the game-facing entry point of the SDK. One instance, built from the game's Activity,
 * loads saved config and device data and then drives login, payment, role reporting and the
 * floating ball. Login is a chain: showLogin fetches a guest id, or makes one locally, and then
 * initSDK checks the Application flag and the bundled version file before sending the init
 * request; a route error in either step fetches a new base link and retries that step. In its
 * default branch LoginSuccess marks the user logged in, shows the float and starts a repeating
 * online report through xhandler and xrunnable. Much state is static and shared with
 * SDKAppService, and LoginOut clears it and nulls the instance so the next getInstance rebuilds
 * everything.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.bean.FloatMessageBean;
import com.game.sdk.bean.GetGuestIdBean;
import com.game.sdk.bean.InitBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PhoneDeviceMsg;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.SwitchAccountListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.networkRoute.GetRouteTask;
import com.game.sdk.networkRoute.RouteCallBack;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.FloatMessageTask;
import com.game.sdk.task.GetGuestIdTask;
import com.game.sdk.task.InitTask;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GuestIdUtils;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so callers go through getInstance, which keeps a single instance
 * until LoginOut sets it back to null.
 */
public class GameSDKApi {
	private static GameSDKApi instance = null;
	private Context mContext;
	public ShakeListener mShakeListener = null;// 摇出浮窗、摇出悬浮球
		private String mGeneralRoute = null;

		private String mWebRoute = null;
	

	private static final String TAG = "-----GameSDKApi-----";
	/**
	 * Cached by isLandscape(); if measuring throws, the last stored value is returned instead.
	 */
	private static boolean isLandscape; //当前设备是否为横屏
	private static ArrayList<String> needRequest;
	/**
	 * Set only by the constructor, so it is the Activity passed to the first getInstance after
	 * each reset; later getInstance calls with a different Activity do not replace it, and most
	 * dialog, preference and float work here uses it.
	 */
	private static Activity sActivity;//上下文
	/**
	 * Static so that the shake handler in init can dismiss a tip that showTip opened.
	 */
	private static Dialog tip_dialog;//提示去除悬浮球的弹窗
	/**
	 * Loaded from the "config" preferences in init and written back by tipSave once the user opts
	 * out.
	 */
	public static boolean is_show_float_tip =true;//储存是否开启悬浮球功能提示
	public static boolean sShowFileProviderErrorToast = true;
	public static SwitchAccountListener mSwitchListener;
	/**
	 * Set by showLogin. LoginSuccess calls loginSuccess on it without a null check, so showLogin
	 * must have run before a login completes; route failures report loginError to it only when it
	 * is set.
	 */
	public static OnLoginListener sLoginListener;

	public static boolean isShowFileProviderErrorToast() {
		return sShowFileProviderErrorToast;
	}

	/**
	 * 设置FileProvider检测出错时是否Toast提示
	 * @param showFileProviderErrorToast
	 */
	public static void setShowFileProviderErrorToast(boolean showFileProviderErrorToast) {
		GameSDKApi.sShowFileProviderErrorToast = showFileProviderErrorToast;
	}

	/**
	 * Default that only logs; changeAntiAddiction replaces it with the caller's callback.
	 */
	public static IBaseCallBack<String> antiAddictionCallBack = new IBaseCallBack<String>() {
		@Override
		public void onSuccess(String params) {
			LogUtil.getInstance(TAG).e("空实现 onSuccess");
		}

		@Override
		public void onFail(String msg) {
			LogUtil.getInstance(TAG).e("空实现 onFail");
		}
	};


	/**
	 * Runs when the user is pushed offline: it shows the logout dialog, then calls
	 * LoginOut(false), which resets the SDK state and singleton but keeps the Activity and process
	 * alive.
	 */
	public static OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack() {
		@Override
		public void Finish() {
			Log.d(TAG, "Finish() called");
			JSUtils.LoginOutDialog(sActivity);
			GameSDKApi.getInstance(sActivity).LoginOut(false);

		}
	};
	
	// 浮标显示状态
	public static boolean send = true;

	/**
	 * Stores the Activity statically, runs init, and registers application-wide lifecycle
	 * callbacks whose only effect is to track the last resumed Activity in currAct.
	 */
	private GameSDKApi(Activity activity) {
		sActivity = activity;
		LogUtil.getInstance(TAG).d("construct");
		LogUtil.getInstance(TAG).d("last_time = " + Constants.last_time);//最近更新时间戳
		init();
		// LoginOut clears the singleton, so the callback of an earlier instance is replaced, not
		// added to.
		Application application = sActivity.getApplication();
		if (lifecycleCallbacks != null) {
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}
			@Override
			public void onActivityStarted(Activity activity) {

			}
			@Override
			public void onActivityResumed(Activity activity) {
				// Registered on the Application, so this follows every Activity of the app, the
				// game's and the SDK's alike.
				currAct=activity;
			}
			@Override
			public void onActivityPaused(Activity activity) {

			}
			@Override
			public void onActivityStopped(Activity activity) {

			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}
			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		};
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}
	/**
	 * Static so it outlives an instance reset and the next constructor can unregister it.
	 */
	private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	public static Activity currAct =null;

	/**
	 * 功能：对一些初始化设置
	 */
	private void init() {
		// Runs once per instance from the constructor. What it loads is kept in static fields of
		// SDKAppService or of this class, and later calls read it from there.
		Util.initAsyncTask(sActivity);
		LogcatHelper.getInstance(sActivity).start();
		// 读取配置文件
		SharedPreferences sp = sActivity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		is_show_float_tip = sp.getBoolean("is_show_float_tip", true);
		//兼容上一版本的值
		if (TextUtils.isEmpty(sp.getString("is_auto_login_5.3", ""))) {
			// A missing "is_auto_login_5.3" key means auto login is off. LoginSuccess writes "yes"
			// on the first successful login, and any stored value other than "yes" also reads as
			// off.
			SDKAppService.isAutomatic = false;
		} else {
			SDKAppService.isAutomatic = sp.getString("is_auto_login_5.3", "").equals("yes");
		}

		SpUtil.readBuffInfoFromSp(sp);

		initDM();

		// 获取游戏和代理id
		Util.getGameAndAppId(sActivity);
		LogUtil.getInstance(TAG).d("初始化-----appid = " + SDKAppService.appid);
		LogUtil.getInstance(TAG).d("初始化-----agentid = " + SDKAppService.agentid);
		LogUtil.getInstance(TAG).d("初始化-----gameid = " + SDKAppService.gameid);

		mShakeListener = new ShakeListener(sActivity);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				LogUtil.getInstance(TAG).d("摇一摇功能监听");
				// A shake first closes any open hide tip, then, only for a logged-in user, records
				// the float as shown through JSUtils and displays it.
				if (tip_dialog != null && tip_dialog.isShowing()) {
					tip_dialog.dismiss();
				}
				LogUtil.getInstance(TAG).d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
				if (SDKAppService.isLogin) {
					LogUtil.getInstance(TAG).d("-----摇一摇功能-----");
					JSUtils.setFloatStatus(sActivity, true);
					showFloatView();
				}
			}
		});
		// 获取屏幕参数
		DisplayMetrics dm = sActivity.getResources().getDisplayMetrics();
		SDKAppService.screenWidth = dm.widthPixels;
		SDKAppService.screenHeight = dm.heightPixels;
		// Making scaledDensity equal to density on the resources' display metrics makes sizes
		// given in sp resolve like dp, so the system font scale is not applied to them.
		dm.scaledDensity = dm.density;

	}

	/**
	 * 功能：初始化设备信息
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	private void initDM() {
		// Device data is collected once. The first run reads the user agent, ANDROID_ID and phone
		// line number and saves them along with isFirstSaveDM. Later runs read these back from
		// "config" and fetch only the user agent again, and only when the stored one is empty. The
		// network type is read fresh on every run.
		SharedPreferences sp = sActivity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		LogUtil.getInstance(TAG).d(
				"isFirstSaveDM = "
						+ sp.getBoolean("isFirstSaveDM", false));
		
		//用户手机信息
		PhoneDeviceMsg pdm = new PhoneDeviceMsg();
		pdm.phoneModel = Build.MODEL;         // 手机型号
		pdm.phoneOS = "android";            // 系统，android
		pdm.phoneOSVer = Build.VERSION.RELEASE;          // 手机系统版本
		pdm.phoneSupplier = Build.BRAND;  // 手机品牌
		SDKAppService.pdm = pdm;
		
		//用户设备信息
		DeviceMsg dm = new DeviceMsg();
		Util.getOaid(sActivity);
		dm.netType = NetworkImpl.getNetType(sActivity);//网络类型
		if (!sp.getBoolean("isFirstSaveDM", false)) {
			//userua
			dm.userua = Util.getUserUa(sActivity);
			dm.android_id = Settings.Secure.getString(sActivity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// getLine1Number can throw when phone permission is missing. The fallback keeps
				// the same "number||androidRelease" shape with the number part empty; for example,
				// release 10 gives "||android10".
				TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
				dm.deviceinfo = tm.getLine1Number() + "||android"
						+ android.os.Build.VERSION.RELEASE;
			} catch (Exception e) {
				dm.deviceinfo =  "||android" + android.os.Build.VERSION.RELEASE;
				LogUtil.getInstance(TAG).d("相关权限尚未开启" + dm.toString());
			}
			
			SDKAppService.dm = dm;
			LogUtil.getInstance(TAG).d("首次获取设备信息 = " + dm.toString());
			saveDmInfo(dm);
		} else {
			dm.deviceinfo = sp.getString("deviceinfo", "");
			dm.userua = sp.getString("userua", "");
			dm.android_id = sp.getString("android_id","");
			SDKAppService.dm = dm;
			if (TextUtils.isEmpty(dm.userua)) {//如果从sp保存的数据为空，重新获取userua
				dm.userua = Util.getUserUa(sActivity);
				if (!TextUtils.isEmpty(dm.userua)) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("userua", dm.userua);
					editor.apply();
				}
			}
			LogUtil.getInstance(TAG).d("从SharePreferences中设备信息 = " + dm.toString());
		}
	}

	/**
	 * 功能：保存设备信息到SharePreferences中去，方便下次直接读取
	 * 
	 * @param dm
	 */
	public void saveDmInfo(DeviceMsg dm) {
		// Uses commit, which writes synchronously, unlike the apply calls elsewhere in this class.
		// "mac" is always stored as an empty string, and isFirstSaveDM is set so that the next
		// initDM takes the read-back path.
		LogUtil.getInstance(TAG).d("保存设备信息");
		SharedPreferences sp = sActivity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userua", dm.userua);
		editor.putString("deviceinfo", dm.deviceinfo);// 设备信息
		editor.putString("mac", "");
		editor.putString("android_id", dm.android_id);// android_id
		editor.putBoolean("isFirstSaveDM", true);
		editor.commit();
	}

	/**
	 * 功能：获取GameSDKApi的单例
	 * 
	 * @param context
	 *            ：Context
	 * @return
	 */
	public static synchronized GameSDKApi getInstance(Activity context) {
		// Off the main thread this only logs and still builds the instance. The Handler fields,
		// however, bind to the calling thread's Looper, and new Handler() throws on a thread that
		// has none. The Activity argument is used only when no instance exists yet.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
		}

		if (instance == null) {
			instance = new GameSDKApi(context);
		}
		return instance;
	}

	/**
	 * 登录成功调用方法
	 * @param mActivity
	 * @param type 登录类型
	 */
	public void saveLoginSuccessData(Activity mActivity, int type) {
		// Builds the login result from user info that SDKAppService already holds, so the login
		// flow must have filled gameUserInfo and yxfUserInfo first; type passes through unchanged
		// to LoginSuccess.
		LogincallBack loginCallback= new LogincallBack();
		loginCallback.username = SDKAppService.gameUserInfo.gameUsername;
		loginCallback.userId = SDKAppService.gameUserInfo.gameUserid;
		loginCallback.udtoken = SDKAppService.yxfUserInfo.getCPToken();
		GameSDKApi.getInstance(mActivity).LoginSuccess(mActivity, type, loginCallback);
	}

	/**
	 * Returns false only when the Activity is finishing. In both branches a missing global context
	 * from ContextManager produces a toast asking for the SDK Application to be wired up.
	 */
	private boolean checkActivityALive(Activity activity) {
		boolean alive;
		if (activity.isFinishing()) {
			Log.e(TAG, "传入的activity为空");
			if (ContextManager.getGlobalContext() != null) {
				ToastUtils.showToast(ContextManager.getGlobalContext(), "请接入sdk的application");
			}
			alive = false;
		} else {
			if (ContextManager.getGlobalContext() == null) {
				ToastUtils.showToast(activity, "请接入sdk的application");
			}
			alive = true;
		}
		return alive;
	}

	/**
	 * 功能：登录成功处理
	 * 
	 * @param type
	 *            登录类型
	 * @param loginCallback
	 */
	public void LoginSuccess(Activity mActivity, int type,
			LogincallBack loginCallback) {
		
		
		// The callback is stored before the liveness check, so it is kept even when the check
		// fails. The check is made on the stored sActivity, not on the mActivity argument.
		SDKAppService.logincallBack = loginCallback;
		if (!checkActivityALive(sActivity)) {
			return;
		}
		// 本地保存登录帐号信息
		SharedPreferences sp = sActivity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The first successful login turns auto login on and saves "yes"; a value that is already
		// saved is left as it is.
		if (TextUtils.isEmpty(sp.getString("is_auto_login_5.3", ""))) {
			SDKAppService.isAutomatic = true;
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("is_auto_login_5.3", "yes");
			editor.apply();
		}

		// Type 3, which go_saveLoginSuccessData uses, only shows the login animation. Type 2 with
		// popupStatus 1 opens the anti-addiction page instead. Any other case completes the login
		// here, and the first two branches do not set isLogin.
		if(type == 3){
			showLoginAnimDialog();

		}else if(type == 2 && SDKAppService.popupStatus == 1){
				// With closeStatus 1, a touch outside closes the page; the back key cannot cancel
				// it in any case.
				FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("true")
						.isClip(true).canFinishTouchOutside(SDKAppService.closeStatus==1).canCancel(false);
				FloatWebActivity.jump(sActivity, Constants.WEBVIEWURL + "/anti/addiction",settings, true);

		}else{
			SDKAppService.isLogin = true;
			// Measured with uptimeMillis; showLogin compares against this value to refuse a new
			// login box within 5000 ms.
			SDKAppService.lastLoginTime = SystemClock.uptimeMillis();
			if (!sActivity.isFinishing()) {
				LogUtil.getInstance(TAG).d("-----LoginSuccess-------");
				showFloatView();
			}
			// Clears a repost left over from an earlier login, so logins in a row do not stack
			// several report loops on xhandler.
			if (xhandler != null && xrunnable != null) {
				xhandler.removeCallbacks(xrunnable);
			}

				// The first report runs on a pool thread. After that, xrunnable reposts itself
				// through xhandler on the looper of the thread that built this instance.
				ThreadPoolManager.getInstance().addTask(xrunnable);

			if(sActivity!=null){
				new FloatMessageTask(floatMessageCallBack).postExecute();
				new LoginPopupTask(getAcontext()).postExecute();
				new GetRedPointTask().postExecute();
				CollectData.getInstance().upload(getAcontext());
				// Throws if sLoginListener is null, and then the steps below do not run.
				sLoginListener.loginSuccess(SDKAppService.logincallBack);
				cacheImg(getAcontext());
			}

		}

	}

	//是否显示网页退出广告
	private static boolean showExitAd = false;

	/**
	 * The quick-login flag is ignored, so this behaves exactly like the two-argument showLogin.
	 */
	@Deprecated
	public void showLogin(Context context, boolean isShowQuikLogin, OnLoginListener loginlist) {
		// isShowQuikLogin参数已忽略
		showLogin(context, loginlist);
	}

	/**
	 * Either failure shows a toast and ends the login chain, because initSDK simply returns and
	 * the login listener is never called.
	 */
	private boolean passCheck(Context context) {
		boolean passed = false;
		if (!SDKAppService.applicationCheck) {
			DialogUtil.toast(sActivity, "Application未接入");
		} else if (!checkVersionFile(context)) {
			DialogUtil.toast(sActivity, "配置文件未找到，联系客服或技术人员");
		} else {
			passed = true;
		}
		return passed;
	}

	/**
	 * 检查初始化文件是否正确
	 *
	 * @return
	 */
	private boolean checkVersionFile(Context context) {
		// Joins all lines of the asset without separators and parses the result as one JSON
		// object. The check passes only when "version" equals Constants.SDK_VERSION_CODE. A
		// missing asset or bad JSON gives false, and a missing key reads as "" through optString.
		boolean result = false;
		AssetManager assets = context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assets.open("com.game.sdk/com.game.sdk.versiondRyHi");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

			String temp;
			StringBuilder stringBuilder = new StringBuilder();

			while ((temp = bufferedReader.readLine()) != null ){
				stringBuilder.append(temp);
			}
			JSONObject object = new JSONObject(stringBuilder.toString());
			String version = object.optString("version");
			LogUtil.getInstance(TAG).business(
					String.format("版本文件检查：assets version = %s, sdk version = %s", version, Constants.SDK_VERSION_CODE));
			result = version.equals(Constants.SDK_VERSION_CODE);
			// Returning from inside try still runs the finally block, which closes the stream.
			return result;

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}


	/**
	 * 功能：启动登录
	 * 
	 * @param context
	 *            上下文
	 * @param loginlist
	 *            ：登录回调接口
	 */
	public void showLogin(Context context, OnLoginListener loginlist) {

		// Kept for the asynchronous steps, requestGuestId and initSDK, that continue after this
		// method returns.
		this.mContext = context;

		LogUtil.getInstance(TAG).business("===========================");
		LogUtil.getInstance(TAG).business("唤起登录");

		if (context != null && context instanceof Activity) {
			GameFileProvider.check((Activity) context);
		}

		// Checks run in order: without a network a toast is shown; a repeat call within 5000 ms of
		// a completed login is dropped with only a log, for example with lastLoginTime at 10000
		// and now at 13000, since 3000 < 5000; otherwise the float is hidden, the listener stored
		// and the guest-id step started.
		if (!NetworkImpl.isNetWorkConneted(context)) {// 网络未连接
			DialogUtil.toast(sActivity, Tip.NET_WORSE);
		} else if (SDKAppService.isLogin && (SystemClock.uptimeMillis() - SDKAppService.lastLoginTime) < 5000) {
			LogUtil.getInstance(TAG).business("5秒内无法重新调用登录框");
		} else {
			// 判断不是主线程时，打印日志
			if (Looper.myLooper() != Looper.getMainLooper()) {
				LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
			}
			removeFloatView();
			sLoginListener = loginlist;

			requestGuestId();
		}

	}

	/**
	 * Requires a login, then replaces the static antiAddictionCallBack with the caller's callback
	 * before opening the page that changes anti-addiction status; that page cannot be cancelled or
	 * closed by an outside touch.
	 */
	public void changeAntiAddiction(Activity activity, IBaseCallBack<String> callBack) {
		if (!SDKAppService.isLogin) {
			DialogUtil.toast(activity, "请先登陆");
			return;
		}
		antiAddictionCallBack = callBack;
		FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("true").isClip(true)
				.canCancel(false).canFinishTouchOutside(false);
		FloatWebActivity.jump(activity, Constants.WEBVIEWURL + "/anti/addiction/change", settings, false);

	}

	private void requestGuestId() {

				// Three outcomes. Success stores the server's guest id in SpUtil and BffKit and
				// goes on to initSDK. Failure makes a local id through generateGuestId and still
				// goes on. A route error requests a new link with type 0, which calls this method
				// again once a link arrives.
				ArouteCallBack<GetGuestIdBean> guestIdBeanArouteCallBack = new ArouteCallBack<GetGuestIdBean>() {
					@Override
					public void onSuccess(GetGuestIdBean params) {
						SpUtil.setGuestId(params.getGuestid());
						BffKit.setGuestId(params.getGuestid());
						Util.checkAndUpdateBuffInfo(mContext);
						initSDK();
					}

					@Override
					public void onFail(String msg) {
					   Log.e(TAG,"GuestIdTask onFail");
					   generateGuestId();
					}

					@Override
					public void switchRoute() {
					  Log.e(TAG,"GuestIdTask onRouteError");
					   getPreferredRoute(0);
					}
				};

				new GetGuestIdTask(guestIdBeanArouteCallBack).postExecute();

	}




	private void generateGuestId() {
		// The local fallback continues along the same path as a server id: buff info is refreshed,
		// then initSDK runs.
		GuestIdUtils.createGuestId();
		Util.checkAndUpdateBuffInfo(mContext);
		initSDK();
	}



	/**
	 * 切换域名
	 */
	private void getPreferredRoute(int type) {
		// type chooses the step retried after the link changes: 0 reruns requestGuestId and 1
		// reruns initSDK, while other values update Constants.LINK and retry nothing. A failure or
		// an empty route reports loginError code 1 if a listener is set and always shows a toast.
		RouteCallBack callBack = new RouteCallBack() {
			@Override
			public void onFail(String errorString) {
				if (sLoginListener != null) {
					sLoginListener.loginError(new LoginErrorMsg(1, "域名切换失败:" + errorString));
				}
				ToastUtils.showToast(ContextManager.getGlobalContext(), "域名切换失败,请联系客服~");
			}

			@Override
			public void onSuccess(String newRoute) {
				//新域名不为空
				if (!TextUtils.isEmpty(newRoute)) {
					//重新设置域名
					Constants.LINK=newRoute;
					LogUtil.getInstance(TAG).e("通用域名重新设置为："+Constants.LINK);
					//重新执行
					switch (type) {
						case 0:
							requestGuestId();
							break;
						case 1:
							initSDK();
							break;
					}
				} else {
					if (sLoginListener != null) {
						sLoginListener.loginError(new LoginErrorMsg(1, "域名切换失败:域名为空"));
					}
					ToastUtils.showToast(ContextManager.getGlobalContext(), "域名切换失败,请联系客服~");
				}

			}
		};
		String gcType = "android_yxf_sdk";
		new GetRouteTask(callBack, gcType).postExecute();
	}

    private void initSDK() {
		// When passCheck fails nothing is sent and no callback fires. Init success stores the
		// server's report interval in SDKAppService.onlineTime. Success and plain failure both go
		// on to the version check, so a failed init does not stop the flow; only a route error
		// retries, through getPreferredRoute(1).
		if(!passCheck(mContext)){
			return;
		}
		ArouteCallBack<InitBean> callback = new ArouteCallBack<InitBean>() {
			@Override
			public void onSuccess(InitBean params) {
				SDKAppService.onlineTime = params.getOnlineTime();
				new GetLatestVersionTask(sActivity, sActivity).postExecute();
			}

			@Override
			public void onFail(String msg) {
				new GetLatestVersionTask(sActivity, sActivity).postExecute();
			}

			@Override
			public void switchRoute() {
				getPreferredRoute(1);
			}
		};

		new InitTask(callback).postExecute();

	}

	/**
	 * 功能：启动UI登录界面
	 */
	public void showUiLogin() {
		// The quick screen opens when Util.canBuffLogin allows it and the last login was of buff
		// type or none is recorded, since an absent type reads as "" through optString; otherwise
		// the normal login screen opens.
		String type = TokenKit.getLastLoginInfo(sActivity).optString("type");
		if(Util.canBuffLogin(sActivity) && (type.equals(TokenKit.Type.buff.name()) || (TextUtils.isEmpty(type)))){
			LoginQuickActivity.jump(sActivity);
		}else{
			LoginActivity.jump(sActivity);
		}

	}
	
	/**
	 * 切换帐号方法登出，不注销游戏
	 */
	public void LoginOut(boolean isReallyOut){
		// 移除浮点
		removeFloatView();
		
		// 关闭摇一摇功能
		if (mShakeListener != null) {
			// removeFloatView above runs before SDKAppService.clean because it acts only while
			// SDKAppService.isLogin is true. The shake listener is stopped and dropped here, and a
			// rebuilt instance creates its own in init.
			mShakeListener.stop();
			mShakeListener = null;
		}
		// 关闭log保存功能
		LogcatHelper.getInstance(sActivity).stop();
		
		LogUtil.getInstance(TAG).d("移除Service");
  		SDKAppService.clean();
  		
  		// 取消线程
  		if (xhandler != null && xrunnable != null) {
  			// Cancels the pending repost of the online report loop.
  			xhandler.removeCallbacks(xrunnable);
  		}
  		
		// With the singleton nulled, the next getInstance builds a fresh instance, which reruns
		// init, reads config again and re-registers the lifecycle callbacks.
		GameSDKApi.instance = null;

		// true finishes the stored Activity and ends the process. false, as sOnOfflineCallBack
		// passes, leaves the game running so that login can start again.
		if(isReallyOut){
			sActivity.finish();
			System.exit(0);
		}

	}

	/**
	 * 提交账户角色信息
	 * @param TrackingID
	 * @param mRoleInfo
	 */
	@SuppressLint("StaticFieldLeak")
	public void getRoleInfo(final Context context, RoleInfo mRoleInfo, int TrackingID, onRoleListener roleListener){
		// Builds the role JSON on a background thread and posts a copy to GetInfoActivity's info
		// text through mHandler. It sends the JSON with GetDataImpl.getUserGameInfo and then
		// reports back on the main thread: a null result shows the network tip, code 0 calls
		// onSuccess, and other codes call onError.
		LogUtil.getInstance(TAG).d("获取用户角色信息");
		LogUtil.getInstance(TAG).d("info = " + mRoleInfo.toString());
		LogUtil.getInstance(TAG).d("tracking_id = " + TrackingID);

			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode code = null;
					try {
						final JSONObject jsonObject = new JSONObject();
						jsonObject.put("gameid", SDKAppService.gameid);
						jsonObject.put("trackingId", TrackingID);
						jsonObject.put("roleid", mRoleInfo.getRoleID());
						jsonObject.put("rolename", mRoleInfo.getRoleName());
						jsonObject.put("serverid", mRoleInfo.getServerID());
						jsonObject.put("servername", mRoleInfo.getServerName());
						jsonObject.put("level", mRoleInfo.getRoleLevel());
						jsonObject.put("vipLevel", mRoleInfo.getRoleVIP());
						jsonObject.put("guestid", BffKit.getGuestId());
						jsonObject.put("mac", "");
						jsonObject.put("androidId", SDKAppService.dm.android_id);
						jsonObject.put("params", Constants.SDK_VERSION_CODE);
						jsonObject.put("versionCode", Constants.SDK_CODE);
						jsonObject.put("username",SDKAppService.yxfUserInfo.username);
						LogUtil.getInstance(TAG).d("获取用户角色信息-----jsonObject = " + jsonObject.toString());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								GetInfoActivity.setInfo("提交用户角色信息-----jsonObject = \n" + jsonObject.toString());
							}
						});
						code = GetDataImpl.getInstance(context).getUserGameInfo(jsonObject.toString());
						if(code!=null){
							LogUtil.getInstance(TAG).d("获取用户角色信息-----code = " +code.code);
							LogUtil.getInstance(TAG).d("获取用户角色信息-----msg = " +code.message);
						}
					}catch (JSONException e){
						e.printStackTrace();
					}
					return code;
				}

				@Override
				protected void onPostExecute(ResultCode resultCode) {
					if (resultCode == null){
						DialogUtil.toast(sActivity, Tip.NET_WORSE);
					} else{
						// While DialogUtil.flag is set, any code other than 1 stops here, so
						// neither listener method runs; code 0 with the flag set, for example, is
						// only logged.
						if (DialogUtil.flag && resultCode.code != 1){
							LogUtil.getInstance(TAG).d(Tip.NET_WORSE + ",提交角色信息失败");
							return;
						}

						super.onPostExecute(resultCode);
						RoleResult roleResult = new RoleResult();
						roleResult.setCode(resultCode.code);
						roleResult.setMsg(resultCode.message);
						GetInfoActivity.setInfo(roleResult);

						RolecallBack rolecallBack = new RolecallBack();
						rolecallBack.code = resultCode.code;
						rolecallBack.msg = resultCode.message;

						if (resultCode.code == 0){
							roleListener.onSuccess(rolecallBack);
						}else {
							roleListener.onError(rolecallBack);
						}
					}
				}

				// Uses the shared BaseNetTask executor when ASYNC_TASK_CONFIG is 1 and AsyncTask's
				// default execute otherwise.
				public void postExecute(){
					if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
						executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
					} else {
						execute();
					}

				}
			}.postExecute();

	}

	/**
	 * 功能：启动支付
	 * @param context  上下文
	 * @param params 封装支付所需参数
	 */
	public void showPay(Context context, HashMap<String, Object> params) {
		// Each value is cast to String, so a value of another type throws ClassCastException;
		// missing keys come through as null and are left to Util.checkPayParam.
		if(context == null) {
				Log.e("djh_p", "context==null");
				return;
			}
			if(params == null) {
				Log.e("djh_p", "params==null");
				return;
			}

			String roleid = (String) params.get("roleId");
			String money = (String) params.get("money");
			String serverid = (String) params.get("serverId");
			String productname = (String) params.get("productName");
			String productdesc = (String) params.get("productDesc");
			String attach = (String) params.get("attach");
			String sign = (String) params.get("sign");
			String uid = (String) params.get("uId");
			boolean valid = Util.checkPayParam(context, roleid, money, serverid, productname, productdesc, attach, sign, uid);
			if (!valid) {
				return;
			}

			// toPayParams returns an empty string if building the JSON fails, and that result is
			// still stored.
			String payParams = toPayParams(serverid, roleid, money, attach, productname, productdesc, sign, uid);
			// The JSON form of the order is stored in SDKAppService before the page opens; the
			// recharge page reads it through JSUtils.getPayParams.
			SDKAppService.payParams = payParams;
			// The private overload runs the network, login and amount checks; this map version
			// only validates the fields and stores the order.
			showPay(context, roleid, money, serverid, productname, productdesc, attach, sign, uid);

	}

	/**
	 * @param context
	 * @param roleid  角色id
	 * @param money   金额
	 * @param serverid 服务器id
	 * @param productname 产品名称
	 * @param productdesc 产品描述
	 * @param attach 透传信息
	 * @param sign cp签名
	 * @param uid cpuid
	 */

	private void showPay(Context context, String roleid, String money,
						 String serverid, String productname, String productdesc, String attach,String sign, String uid){


		// Checks run in order: network, then login, then money, which must contain only digits;
		// "600" passes, while "6.00", "-6" and "" are rejected.
		Log.e("djh_p",roleid+","+money+","+serverid+","+productname+","+productdesc+","+attach+","+sign+","+uid);

        if (!NetworkImpl.isNetWorkConneted(context)) {// 网络未连接
            DialogUtil.toast(sActivity, Tip.NET_WORSE);
        }else if (!SDKAppService.isLogin) {
            DialogUtil.toast(sActivity, "请先登录！");
        }else if (money == null || "".equals(money) || (!money.matches("[0-9]+"))) {
            DialogUtil.toast(sActivity, "请输入金额,金额为数字");
        }else {
			roleid.replace("*", "-");
			serverid.replace("*", "-");
			productname.replace("*", "-");
			productdesc.replace("*", "-");
			attach.replace("*", "-");

			// Opens the recharge page as a centered pay window and then hides the floating ball.
			String url = Constants.WEBVIEWURL + "/cp/recharge";
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("true").isClip(true).isPay(true);
			FloatWebActivity.jump(sActivity, url, settings, true);
			removeFloatView();
		}

	}

	/**
	 * 功能：显示悬浮红点
	 */
	public void showRedPointView(boolean noanim){

		// Off the main thread this only logs. For a logged-in user whose Activity is not
		// finishing, the red point appears 1000 ms later through xhandler.
		LogUtil.getInstance(TAG).business("------红点启动------");
		// 判断不是主线程时，打印日志
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).business("显示红点失败,未在主线程调用");
		}

		if (SDKAppService.isLogin) {
			if (!sActivity.isFinishing()) {
				xhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FloatManager.getInstance(sActivity).showRedPointView(noanim);
					}
				},1000);
			}
		}

	}
	
	/**
	 * 功能：显示浮标
	 */
	public void showFloatView() {

		// send becomes true whenever a user is logged in, even if the Activity is finishing and
		// nothing is shown.
		LogUtil.getInstance(TAG).business("------浮点启动------");

		// 判断不是主线程时，打印日志
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).business("显示浮标失败,未在主线程调用");
		}

		if (SDKAppService.isLogin) {
			if (!sActivity.isFinishing()) {
				FloatManager.getInstance(sActivity).showFloatView();
			}
			send = true;
		}
    }
	
	/**
	 * 功能：移除浮标
	 */
	public void removeFloatView() {
		// With no user logged in this does nothing at all, and send is left unchanged.
		LogUtil.getInstance(TAG).business("------浮点隐藏------");
		// 判断不是主线程时，打印日志
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).business("隐藏浮标失败,未在主线程调用");
		}

		if (SDKAppService.isLogin) {
		 if (!sActivity.isFinishing()) {
			 FloatManager.getInstance(sActivity).removeFloatView();
		 }
		 send = false;
	  	}
	}

	/**
	 * Bound to the looper of the thread that creates the instance; the online report loop and the
	 * delayed red point both post through it.
	 */
	Handler xhandler = new Handler();

	// 定时上报在线状态
	Runnable xrunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.getInstance(TAG).d("xrunnable SDKAppService.isLogin : " + SDKAppService.isLogin);
			try {
				// A report is sent only while Util.isTopActivity holds for the stored Activity.
				// Exceptions are only printed, so the reschedule below still happens.
				if (Util.isTopActivity(sActivity)) {
					new OnlineTask(onlineCallBack).postExecute();
				} else {
					LogUtil.getInstance(TAG).d("App not active.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onlineTime is in seconds, and values under 180 become 300. An interval of 120 is
			// therefore raised to 300, a delay of 300000 ms, while 600 gives 600000 ms.
			if (SDKAppService.onlineTime < 180) {
				SDKAppService.onlineTime = 300;
			}
			xhandler.postDelayed(this, SDKAppService.onlineTime * 1000);
		}
	};

	/**
	 * Shows the order pop window only when the server sets showStatus; failures are only logged.
	 */
	IBaseCallBack<FloatMessageBean> floatMessageCallBack = new IBaseCallBack<FloatMessageBean>() {
		@Override
		public void onSuccess(FloatMessageBean params) {
			if(params.getShowStatus()){
				FloatManager.getInstance(sActivity).showOrderPopWindow(params);
			}
		}

		@Override
		public void onFail(String msg) {
			LogUtil.getInstance(TAG).business(msg);
		}
	};

	/**
	 * A successful report shows the returned push through PushMessage. A failed report opens the
	 * anti-addiction time-over page, which cannot be cancelled or closed by an outside touch.
	 */
	private IBaseCallBack<PushBean> onlineCallBack = new IBaseCallBack<PushBean>() {
		@Override
		public void onSuccess(PushBean params) {
			PushMessage.show(sActivity, params, true);
		}

		@Override
		public void onFail(String msg) {
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("true").isClip(true)
					.canCancel(false).canFinishTouchOutside(false);
			FloatWebActivity.jump(sActivity, Constants.WEBVIEWURL + "/anti/addiction/time/over", settings, false);
		}
	};


	
	 
	 // 屏幕方向测量*******************************************
	 public boolean isLandscape(){
		 // Landscape means width strictly greater than height. On an exception the last cached
		 // value is returned, which is false before any measurement succeeds.
		 try {
			 isLandscape = DimensionUtil.getWidth(sActivity) > DimensionUtil.getHeight(sActivity);
		 } catch (Exception e) {
			 LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
		}
		LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
		return isLandscape;
	}
	 
	 /**
	  * Sizes the Activity's window to a centered 307 dp square. A side is shrunk to screen size
	  * minus distance dp when the screen is shorter than 307 dp on that side. At density 2, 307 dp
	  * is about 614 px, so a 600 px wide screen with distance 20 gets a width of about 600 - 40 =
	  * 560 px.
	  */
	 public static void getWindow( Activity instance, int distance) {
			Window window = instance.getWindow();
			WindowManager.LayoutParams layoutParams= window.getAttributes();
			layoutParams.width = DimensionUtil.dip2px(instance, 307);
			layoutParams.height = DimensionUtil.dip2px(instance, 307);
			if (DimensionUtil.getWidth(instance) < DimensionUtil.dip2px(instance, 307)) {
				layoutParams.width = DimensionUtil.getWidth(instance) - DimensionUtil.dip2px(instance, distance);
			}
			if (DimensionUtil.getHeight(instance) < DimensionUtil.dip2px(instance, 307)) {
				layoutParams.height = DimensionUtil.getHeight(instance) - DimensionUtil.dip2px(instance, distance);
			}
			layoutParams.gravity = Gravity.CENTER;
			window.setAttributes(layoutParams);
		}

		 /**
		  * Stretches the Activity's window to the full measured screen width and height.
		  */
		 public static void getHoldWindow( Activity instance) {
			Window window = instance.getWindow();
			WindowManager.LayoutParams layoutParams= window.getAttributes();
			layoutParams.width = DimensionUtil.getWidth(instance);
			layoutParams.height = DimensionUtil.getHeight(instance);
			window.setAttributes(layoutParams);
		}

	 /**
	  * In portrait, a square with the screen's width docks at the bottom; otherwise, when width is
	  * at least height, a square with the screen's height docks left. A 1080x1920 screen gives a
	  * 1080x1080 window at the bottom.
	  */
	 public void getWebWindow( Activity instance) {
			Window window = instance.getWindow();
			WindowManager.LayoutParams layoutParams= window.getAttributes();
			if (DimensionUtil.getWidth(instance)<DimensionUtil.getHeight(instance)) {
				layoutParams.gravity = Gravity.BOTTOM;
				layoutParams.width = DimensionUtil.getWidth(instance);
				layoutParams.height = DimensionUtil.getWidth(instance);
			} else {
				layoutParams.gravity = Gravity.LEFT;
				layoutParams.width = DimensionUtil.getHeight(instance);
				layoutParams.height = DimensionUtil.getHeight(instance);
			}
			window.setAttributes(layoutParams);
		}
	
	 /**
	  * Applies the same 307 dp rule as getWindow to a dialog's window, but measures against the
	  * stored sActivity rather than the dialog.
	  */
	 public void getDialogWindow(Dialog dialog, int distance) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams= window.getAttributes();
			layoutParams.width = DimensionUtil.dip2px(sActivity, 307);
			layoutParams.height = DimensionUtil.dip2px(sActivity, 307);
			if (DimensionUtil.getWidth(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
				layoutParams.width = DimensionUtil.getWidth(sActivity) - DimensionUtil.dip2px(sActivity, distance);
			}
			if (DimensionUtil.getHeight(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
				layoutParams.height = DimensionUtil.getHeight(sActivity) - DimensionUtil.dip2px(sActivity, distance);
			}
			layoutParams.gravity = Gravity.CENTER;
			window.setAttributes(layoutParams);
		}
	 // 屏幕方向测量******************************************* 
	 
	 //提示(点出悬浮球)
	 public void showTip() {
		 // Builds a dialog into the shared tip_dialog that back and outside touches cannot close.
		 // Cancel only closes it; the "don't show" choice clears is_show_float_tip and saves it,
		 // so later calls show nothing.
		 LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
		 if (is_show_float_tip) {
			 tip_dialog = new Dialog(sActivity, MResource.getIdentifier(sActivity, "style", "YXFcustomDialog"));
			 View gift_view = LayoutInflater.from(sActivity).inflate(MResource.getLayoutID(sActivity, "a_sdk_float_tip_hide_dialog"), null);
			 Button btn_cancel = gift_view.findViewById(MResource.getIdentifier(sActivity, "id", "btn_cancel"));
			 TextView tv_tip_none = gift_view.findViewById(MResource.getIdentifier(sActivity, "id", "tv_tip_none"));
			 btn_cancel.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					tip_dialog.dismiss();
				 }
			 });
			 tv_tip_none.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 is_show_float_tip = false;
					tipSave(sActivity, is_show_float_tip);
					tip_dialog.dismiss();
				 }
			 });
			 tip_dialog.setCanceledOnTouchOutside(false);
			 tip_dialog.setCancelable(false);
			 tip_dialog.setContentView(gift_view);
			 tip_dialog.show();
		 }
	 }
	 
	 /**
	  * Saves with commit, so the choice is on disk before the dialog closes.
	  */
	 private void tipSave(Context context, boolean show) {
		SharedPreferences sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_show_float_tip", show);
		editor.commit();
	}
	 
	// 让EditText获取焦点
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void focusEt(EditText et) {
		// Both focusable flags are set first so that requestFocus can also succeed in touch mode.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}
	 
	 
	  //展示登录动画弹窗
		public void showLoginAnimDialog() {
			 // Goes through a pool thread only to post back to the UI thread, so the dialog shows
			 // after the caller returns. Returning true for the first back press means back cannot
			 // close it.
			 ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						sActivity.runOnUiThread(new Runnable() {
					      @Override
					      public void run() {
								ShowLoginAnimDialog showLoginAnimDialog = new ShowLoginAnimDialog(sActivity, MResource.getIdentifier(sActivity, "style", "YXFcustomDialog"), sActivity);
								showLoginAnimDialog.getWindow().setGravity(Gravity.TOP);
								showLoginAnimDialog.show();
								showLoginAnimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
											return true;
										}
										return false;
									}
								});
					      }
						});
					}
				});
		}
		 
		public void showVertifyVoiceDialog(SendVerifyListener sendVerifyListener, Activity act) {
			 // Uses the same pattern as showLoginAnimDialog, but on the given Activity and
			 // centered; back presses are consumed as well.
			 ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						act.runOnUiThread(new Runnable() {
					      @Override
					      public void run() {
								ShowVertifyVoiceDialog showVertifyVoiceDialog = new ShowVertifyVoiceDialog(act, MResource.getIdentifier(act, "style", "YXFcustomDialog"), 0, act, sendVerifyListener);
								showVertifyVoiceDialog.getWindow().setGravity(Gravity.CENTER);
								showVertifyVoiceDialog.show();
								showVertifyVoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
											return true;
										}
										return false;
									}
								});
					      }
						});
					}
				});
			
		}
		 
		public void showDownApkDialog(Activity act, String url, String method) {
			 // Uses the same pattern as showLoginAnimDialog for the download dialog, centered on
			 // the given Activity, with url and method passed through.
			 ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						act.runOnUiThread(new Runnable() {
					      @Override
					      public void run() {
								ShowDownApkDialog showDownApkDialog = new ShowDownApkDialog(act, MResource.getIdentifier(act, "style", "YXFcustomDialog"), 0, act, url, method);
								showDownApkDialog.getWindow().setGravity(Gravity.CENTER);
								showDownApkDialog.show();
								showDownApkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
											return true;
										}
										return false;
									}
								});
					      }
						});
					}
				});
		}

	// CP支付状态回调
	public static OnPayStatusChanged sOnPayStatusChanged;


	/**
	 * Static, so it can be set before any instance exists, and it is kept when LoginOut resets the
	 * singleton.
	 */
	public static void setOnPayStatusChanged(OnPayStatusChanged sOnPayStatusChanged) {
		GameSDKApi.sOnPayStatusChanged = sOnPayStatusChanged;
	}


	/**
	 * 功能：启动支付
	 * @param context  上下文
	 * @param roleid  角色id
	 * @param money   金额
	 * @param serverid 服务器id
	 * @param productname 产品名称
	 * @param productdesc 产品描述
	 * @param attach 透传信息
	 * */
	@Deprecated
	public void showPay(Context context, String roleid, String money,
			String serverid, String productname, String productdesc,
			String attach) {
			// Does not start a payment; it only logs and, for a non-null context, shows a warning
			// toast.
			Log.e(TAG,"此支付方法已经过时,请使用新的方法");
			if (context != null) {
				DialogUtil.toast(context, "此支付方法已经过时,请使用新的方法");
			}
	}

	
	/**
	 * Created when the class loads; getRoleInfo uses it to post debug text from its background
	 * thread.
	 */
	private static Handler mHandler = new Handler();

	public static Activity getAcontext() {
		return sActivity;
	}

	/**
	 * 检查版本（CP 主动调用）
	 * @param activity
	 */
	public static void checkVer(final Activity activity) {
		// A null Activity is ignored.
		if (activity != null) {
			new GetLatestVersionTask(activity, activity).postExecute();
		}
	}

	/**
	 * 保存弹窗状态并处理登录成功（Cp 主动调用）
	 * @param status
	 */
	public static void go_saveLoginSuccessData(Activity activity, int status, int closeStatus) {
		// Stores both statuses, then finishes the login with type 3. In LoginSuccess that type
		// only shows the login animation.
		SDKAppService.closeStatus = closeStatus;
		SDKAppService.popupStatus = status;
		GameSDKApi.getInstance(activity).saveLoginSuccessData(activity, 3);
	}




	/**
	 * 显示退出ui
	 * @param activity
	 */
	public static void showExitView(final Activity activity) {
		// Posts to the UI thread so that callers on any thread can show the exit dialog; this
		// overload passes no callback.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//展示退出游戏
				ChooseExitDialog.show(activity,null);
			}
		});
	}

	/**
	 * 显示退出ui带回调
	 * @param activity
	 * @param callBack 返回的结果
	 */
	public static void showExitView(final Activity activity,OnExitCallBack callBack) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//展示退出游戏
				ChooseExitDialog.show(activity,callBack);
			}
		});
	}


	/**
	 * 是否显示广告页
	 * @return
	 */
	public static boolean getShowExitAd() {
		// Reflects the last cacheImg result and is false until one arrives.
		return showExitAd;
	}

	public static void cacheImg(final Activity activity){
		// popStatus 0 marks the exit ad for display and downloads its icon into sBitmap. Any other
		// status clears the flag. A failed download, where the bitmap is null, leaves the previous
		// sBitmap in place.
		ExitGameTask.getExitUrl(activity, new ExitGameTask.GetUrl() {
			@Override
			public void getUrl(PushBean bean) {
				int status = bean.getPopStatus();
				if (status == 0) {
					// 需要显示退游广告
					showExitAd = true;
					String imageUrl = bean.getData().getIcon();
					ImgUtil.getBitmap4UrlCon(imageUrl, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
						@Override
						public void getBitmap(Bitmap bitmap) {
							if (bitmap != null) {
								sBitmap = bitmap;

							}
						}
					}, activity, 0);

				} else {
					showExitAd = false;
				}
			}
		});
	}

	public static Bitmap sBitmap;


	/**
	 * Goes through getInstance, so it builds the singleton with act when none exists. The
	 * measurement uses the stored Activity, which need not be act.
	 */
	public static void setOrientation(Activity act) {
		// Sensor landscape or sensor portrait, chosen from the current screen width and height.
		if (GameSDKApi.getInstance(act).isLandscape()) {
			setActRequestedOrientation(act,Constants.ORIENTATION_LANDSPACE);
		} else {
			setActRequestedOrientation(act,Constants.ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 设置屏幕方向，Android 8.0/8.1 上不设置
	 * @param activity
	 * @param requestedOrientation
	 */
	public static void setActRequestedOrientation(Activity activity, int requestedOrientation) {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
			activity.setRequestedOrientation(requestedOrientation);
		}
	}

	public static void onProviderCreate(Context context) {
	}
	/**
	 * Builds the order JSON that showPay stores in SDKAppService.payParams, with sign under
	 * "payCpSign" and uid under "cpUid". On a JSONException it returns an empty string.
	 */
	private String toPayParams(String serverid, String roleid, String money, String attach, String productname, String productdesc, String sign, String uid) {
		JSONObject json = new JSONObject();
		String payParams;
		// 服务器id、角色id、金额、透传信息、产品名称、产品描述、CP签名、CPUID。
		try {
			//服务器id
			json.put("serverid",serverid);
			//-->角色id
			json.put("roleid",roleid);
			// 金额
			json.put("money",money);
			//-->透传信息>：attach
			json.put("attach",attach);
			//-->产品名称
			json.put("productname",productname);
			//-->产品描述
			json.put("productdesc",productdesc);
			//-->CP签名
			json.put("payCpSign",sign);
			//-->CPUID
			json.put("cpUid",uid);
			payParams = json.toString();
		} catch (JSONException e) {
			payParams = "";
			e.printStackTrace();
		}
		return payParams;
	}

	/**
	 * 设置切换账号回调
	 * @param listener
	 */
	public void setSwitchCallback(SwitchAccountListener listener){
		// Stores the listener in a static field, so it is kept when LoginOut resets the singleton.
		mSwitchListener = listener;
	}
}
