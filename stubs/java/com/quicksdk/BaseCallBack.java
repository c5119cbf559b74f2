// Stand-in for the channel framework host's callback type (the host app provides the real one).
package com.quicksdk;

public interface BaseCallBack {

    void onSuccess(Object... args);

    void onFailed(Object... args);
}
