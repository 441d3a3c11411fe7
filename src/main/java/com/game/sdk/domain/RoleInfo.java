/*
 * Serializable bean for one game role: its ids, names, level and VIP. Each field is a string with
 * its own getter and setter, so numeric values such as the level arrive as text, for example "35".
 * Nothing is validated or defaulted, so unset fields stay null and toString prints them as 'null'.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 游戏角色信息，由游戏通过 getRoleInfo 提交
 */
public class RoleInfo implements Serializable {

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
		return "RoleInfo{" +
				"roleID='" + roleID + '\'' +
				", roleName='" + roleName + '\'' +
				", serverID='" + serverID + '\'' +
				", serverName='" + serverName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", roleVIP='" + roleVIP + '\'' +
				'}';
	}
}
