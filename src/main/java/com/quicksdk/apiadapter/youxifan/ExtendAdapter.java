/*
 * Answers the framework's extension-function calls. Only code 105, the real-name verification
 * query, is supported. getVerifiedInfo builds a JSON result from the adult flag and age set
 * through the setters, plus the current user's uid and extra data. It hands the JSON to the
 * callback if one is given, writes the flags back onto the user info, and then passes that user
 * info to plugin 10086.
 */
package com.quicksdk.apiadapter.youxifan;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter{
	/**
	 * Copied from ActivityAdapter.TAG when the instance is created, so it is "" if getInstance
	 * runs before onApplicationInit.
	 */
	private String tag = ActivityAdapter.TAG;
	/**
	 * The adult flag and age stay false and 0 until the setters are called, and getVerifiedInfo
	 * reports whatever they hold at that moment.
	 */
	private boolean adultChannel;
	private int ageChannel;

	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
		Log.d(tag, "adultChannel=======" + adultChannel);
	}
	
	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
		Log.e(tag, "ageChannel=======" + ageChannel);
	}

	@Override
	public String callFunction(Activity activity, int code) {
		Log.d(tag, "callFunction ==== " + code);
		// Every code gets "" back; only the log records the call.
		return "";
	}
	
	@Override
	public boolean isFunctionSupported(int code) {
		Log.d(tag, "isSupportedFunc");
		boolean res = false;
		// Code 105 is the only code reported as supported.
		switch (code) {
		// 实名认证查询
		case 105:
			res = true;
			break;
		}
		return res;
	}
	
	@Override
	public void callFunctionWithParams(Activity activity, int code,  Object... paramObj) {
		Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use code===" + code);
		switch (code) {
		case 105:
			// Without a callback, the result only reaches the user info and the plugin.
			getVerifiedInfo(activity,null);
			break;
		default :
			break;
		}
		return;
	}
	
	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int code,  BaseCallBack callback, Object... paramObj) {
		Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use code===" + code);
		switch (code) {
		case 105:
			getVerifiedInfo(activity,callback);
			break;
		}
		return;
	}

	private static class AdapterHolder{
		private static ExtendAdapter adapter = new ExtendAdapter();
	}

	private void getVerifiedInfo(Activity activity,BaseCallBack callback){
		JSONObject jsonObject = new JSONObject();
		//是否成年
		boolean realName = adultChannel;
		//年龄
		int age = ageChannel;
		boolean resumeGame = true;
		try {
			// If a put throws, the exception is swallowed and the JSON built so far is still
			// delivered.
			jsonObject.put("uid",UserAdapter.getInstance().getUserInfo(activity).getUID());
			jsonObject.put("age",age);
			jsonObject.put("realName",realName);
			jsonObject.put("resumeGame",resumeGame);
			jsonObject.put("other",UserAdapter.getInstance().getUserInfo(activity).getExtra());
		} catch (JSONException e) {
		}
		Log.d(tag,jsonObject.toString());
		if (callback != null) {
			callback.onSuccess(jsonObject);
		}
		// The adult flag is stored on the user info as "1" or "0".
		UserAdapter.getInstance().getUserInfo(activity).setRealName(realName?"1" : "0");
		//未满18岁时年龄记为0
		UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
		// The plugin receives the user info after both values above have been written.
		Extend.getInstance().callPlugin(activity, 10086,UserAdapter.getInstance().getUserInfo(activity));
	}

	public static ExtendAdapter getInstance(){
		return AdapterHolder.adapter;
	}
}
