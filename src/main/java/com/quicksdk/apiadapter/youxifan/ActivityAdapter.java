/*
 * Connects the host framework's Activity lifecycle callbacks to YYReleaseSDK, logging each
 * callback under a channel-specific tag. onApplicationInit must run first: it stores the context
 * that getResId depends on and builds the TAG that ExtendAdapter copies. onDestroy ends the whole
 * process after the SDK has been destroyed.
 */
package com.quicksdk.apiadapter.youxifan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.dralato.release.YYReleaseSDK;

public class ActivityAdapter implements IActivityAdapter {
	/**
	 * TAG stays "" until onApplicationInit runs, so anything that copies it earlier gets an empty
	 * tag.
	 */
	public static String TAG = "";
	private static Context mContext;

	/**
	 * Looks up a resource id by name and type in the stored context's package; it needs
	 * onApplicationInit first and cannot work after onDestroy clears the context.
	 */
	public static int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
	
	@Override
	public void onApplicationInit(Context ctx) {
		mContext = ctx;
		TAG = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(TAG, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity ctx) {
		Log.i(TAG, "onCreate");
		YYReleaseSDK.getInstance().onCreate(ctx);
	}

	@Override
	public void onStart(Activity ctx) {
		Log.i(TAG, "onStart");
		YYReleaseSDK.getInstance().onSdkStart(ctx);
	}

	@Override
	public void onResume(Activity ctx) {
		Log.i(TAG, "onResume");
		YYReleaseSDK.getInstance().onSdkResume(ctx);
		// If PayAdapter reports the pay flag as set, resuming clears it.
		if (PayAdapter.getInstance().isAtPay()) {
			PayAdapter.getInstance().setAtPay(false);
		}
	}

	@Override
	public void onPause(Activity ctx) {
		Log.i(TAG, "onPause");
		YYReleaseSDK.getInstance().onSdkPause(ctx);
	}

	@Override
	public void onStop(Activity ctx) {
		Log.i(TAG, "onStop");
		YYReleaseSDK.getInstance().onSdkStop(ctx);
	}

	@Override
	public void onRestart(Activity ctx) {
		Log.i(TAG, "onRestart");
		YYReleaseSDK.getInstance().onRestart(ctx);
	}

	@Override
	public void onDestroy(Activity ctx) {
		Log.i(TAG, "onDestroy");
		YYReleaseSDK.getInstance().onSdkDestory(ctx);
		// The context is dropped and the process exits with status 0, so nothing runs after this
		// callback.
		mContext = null;
		System.exit(0);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		// The second argument to the SDK is always null here.
		YYReleaseSDK.getInstance().onNewIntent(intent, null);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data, activity);
	}

	public static ActivityAdapter getInstance(){
		return AdapterHolder.adapter;
	}
	/**
	 * The holder class creates the single adapter when getInstance first touches it.
	 */
	private static class AdapterHolder{
		private static ActivityAdapter adapter = new ActivityAdapter();
	}
}
