// Stand-in for the channel framework host's plugin entry (the host app provides the real one).
// It only keeps the last callPlugin call so a caller can read it back.
package com.quicksdk;

import android.app.Activity;

public class Extend {
    private static final Extend instance = new Extend();

    public int lastCode;
    public Object[] lastArgs;

    public static Extend getInstance() {
        return instance;
    }

    public void callPlugin(Activity activity, int code, Object... args) {
        lastCode = code;
        lastArgs = args;
    }
}
