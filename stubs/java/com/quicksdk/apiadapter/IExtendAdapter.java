// Stand-in for the channel framework host's extend adapter interface (the host app provides the real one).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {

    String callFunction(Activity activity, int code);

    boolean isFunctionSupported(int code);

    void callFunctionWithParams(Activity activity, int code, Object... paramObj);

    void callFunctionWithParamsCallBack(Activity activity, int code, BaseCallBack callback, Object... paramObj);
}
