/*
 * Singleton adapter that forwards a pay request and its parameter map to YYReleaseSDK and marks
 * that a payment is under way. atPay is set to true before the call and changes back only through
 * setAtPay.
 */
package com.quicksdk.apiadapter.youxifan;

import android.app.Activity;
import android.util.Log;

import com.dralato.release.YYReleaseSDK;

import java.util.HashMap;

public class PayAdapter {
	private String tag = ActivityAdapter.TAG;
	private boolean atPay = false;

	public boolean isAtPay() {
		return atPay;
	}

	public void setAtPay(boolean atPay) {
		this.atPay = atPay;
	}

	public void pay(Activity activity, HashMap<String, Object> params) {
		Log.d(tag, "pay");
		setAtPay(true);
		YYReleaseSDK.getInstance().pay(activity, params);
	}

	private static class AdapterHolder{
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance(){
		return AdapterHolder.adapter;
	}
}
