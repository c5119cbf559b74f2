/*
 * Singleton adapter that starts YYReleaseSDK's login. On success it copies the returned uid,
 * username and token into a UserInfo kept in this object. getUserInfo ignores its activity
 * argument and returns null until a login succeeds. A login error is only logged and keeps any
 * earlier user.
 */
package com.quicksdk.apiadapter.youxifan;

import android.app.Activity;
import android.util.Log;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.model.UserInfoModel;
import com.quicksdk.entity.UserInfo;

public class UserAdapter {
	private String tag = ActivityAdapter.TAG;
	private UserInfo userInfo;

	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	public void login(Activity activity) {
		Log.d(tag, "login");
		YYReleaseSDK.getInstance().login(activity, new ICallback() {
			@Override
			public void loginSuccess(UserInfoModel userInfoModel) {
				Log.d(tag, "登录成功 uid=" + userInfoModel.getUid());
				UserInfo info = new UserInfo();
				info.setUID(userInfoModel.getUid());
				info.setUserName(userInfoModel.getUsername());
				info.setToken(userInfoModel.getToken());
				// The new object replaces the old one only after all three fields are set.
				userInfo = info;
			}

			@Override
			public void onError(int code, String msg) {
				Log.e(tag, "登录失败 code=" + code + " msg=" + msg);
			}
		});
	}

	private static class AdapterHolder{
		private static UserAdapter adapter = new UserAdapter();
	}

	public static UserAdapter getInstance(){
		return AdapterHolder.adapter;
	}
}
