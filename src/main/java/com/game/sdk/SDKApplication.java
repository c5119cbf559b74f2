/*
 * On creation, stores the application in ContextManager as the global context and sets
 * SDKAppService.applicationCheck to true.
 */
package com.game.sdk;

import android.app.Application;

import com.game.sdk.util.ContextManager;

/**
 * SDK的Application，游戏需接入（或在自己的Application中做同样的事）
 */
public class SDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextManager.setGlobalContext(this);
        SDKAppService.applicationCheck = true;
    }
}
