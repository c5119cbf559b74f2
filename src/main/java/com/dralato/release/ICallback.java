/*
 * YYReleaseSDK.login reports SDK login errors through onError; success goes on to
 * InterceptService.
 */
package com.dralato.release;

import com.dralato.release.model.UserInfoModel;

/**
 * 登录结果回调
 */
public interface ICallback {

    void loginSuccess(UserInfoModel userInfoModel);

    void onError(int code, String msg);
}
