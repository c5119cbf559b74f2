// Stand-in for the channel framework host's activity adapter interface (the host app provides the real one).
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityAdapter {

    void onApplicationInit(Context ctx);

    void onCreate(Activity ctx);

    void onStart(Activity ctx);

    void onResume(Activity ctx);

    void onPause(Activity ctx);

    void onStop(Activity ctx);

    void onRestart(Activity ctx);

    void onDestroy(Activity ctx);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
