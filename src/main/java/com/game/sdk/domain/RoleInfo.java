/*
 * Holds a game role's identity and progress as six private strings behind getters and setters:
 * role id, name, server id, server name, level and VIP. Level and VIP are kept as text too, so no
 * numeric range is enforced. toString prints every field and shows null for unset ones.
 */
package com.game.sdk.domain;

// 游戏角色信息
public class RoleInfo {
    private String roleID;
    private String roleName;
    private String serverID;
    private String serverName;
    private String roleLevel;
    private String roleVIP;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleID=" + roleID + ", roleName=" + roleName + ", serverID=" + serverID + ", serverName="
                + serverName + ", roleLevel=" + roleLevel + ", roleVIP=" + roleVIP + "}";
    }
}
