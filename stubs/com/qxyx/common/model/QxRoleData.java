/*
 * Stand-in for the Qx channel SDK's role report: the setters that the app calls, kept in order
 * for the stand-in's log.
 */
package com.qxyx.common.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters store strings under fixed keys. toString lists them in first-set order, and a repeated
 * setter keeps its place.
 */
public class QxRoleData {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setServceId(String servceId) {
        values.put("servceId", servceId);
    }

    public void setServceName(String servceName) {
        values.put("servceName", servceName);
    }

    public void setVipLevel(String vipLevel) {
        values.put("vipLevel", vipLevel);
    }

    public void setUserMoney(String userMoney) {
        values.put("userMoney", userMoney);
    }

    public void setRoleCTime(String roleCTime) {
        values.put("roleCTime", roleCTime);
    }

    @Override
    public String toString() {
        return "QxRoleData" + values;
    }
}
