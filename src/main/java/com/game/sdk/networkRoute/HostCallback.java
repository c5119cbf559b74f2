/*
 * Receives a probed address, its position in the list, and whether it answered.
 */
package com.game.sdk.networkRoute;

public interface HostCallback {

    void getHost(String ipAddress, int index, boolean isSuccess);

}
