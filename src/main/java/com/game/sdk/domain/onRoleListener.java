/*
 * Role callback: both outcomes receive a RolecallBack carrying a code and a message.
 */
package com.game.sdk.domain;

// 提交角色信息回调
public interface onRoleListener {

    void onSuccess(RolecallBack rolecallBack);

    void onError(RolecallBack rolecallBack);
}
