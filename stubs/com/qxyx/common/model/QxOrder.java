/*
 * Stand-in for the Qx channel SDK's order: the setters that the app calls, kept in order for the
 * stand-in's log.
 */
package com.qxyx.common.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter stores its value under a fixed key. toString then lists the values in the order they
 * were first set. Calling a setter again replaces its value but keeps its first place.
 */
public class QxOrder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRate(int rate) {
        values.put("rate", rate);
    }

    public void setProductName(String productName) {
        values.put("productName", productName);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setCallBackInfo(String callBackInfo) {
        values.put("callBackInfo", callBackInfo);
    }

    public void setProductId(String productId) {
        values.put("productId", productId);
    }

    public void setCallbackURL(String callbackURL) {
        values.put("callbackURL", callbackURL);
    }

    public void setCpOrderId(String cpOrderId) {
        values.put("cpOrderId", cpOrderId);
    }

    public void setLastMoney(String lastMoney) {
        values.put("lastMoney", lastMoney);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setSociaty(String sociaty) {
        values.put("sociaty", sociaty);
    }

    public void setVipLevel(String vipLevel) {
        values.put("vipLevel", vipLevel);
    }

    public void setAmount(int amount) {
        values.put("amount", amount);
    }

    public void setSaleAmount(float saleAmount) {
        values.put("saleAmount", saleAmount);
    }

    @Override
    public String toString() {
        return "QxOrder" + values;
    }
}
