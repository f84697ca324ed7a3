/*
 * Plain bean for a game role: identity, server, level, creation time, gender, balances and VIP
 * level. Most values are strings, including levels and amounts, while the creation time is a long
 * and the gender an int.
 */
package com.norvinor.sdk.model;

/**
 * 支付、上报用的游戏角色
 */
public class RoleUserInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Levels are text, so comparing them as strings puts "10" before "9"; parse them before any
     * numeric comparison.
     */
    private String roleLevel;
    /**
     * A primitive long, so it reads 0 until assigned, never null.
     */
    private long roleCreateTime;
    private int roleGender;
    private String coin;
    private String gems;
    private String currency;
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getCoin() {
        return coin;
    }

    public String getGems() {
        return gems;
    }

    public String getCurrency() {
        return currency;
    }

    public String getVipLevel() {
        return vipLevel;
    }
}
