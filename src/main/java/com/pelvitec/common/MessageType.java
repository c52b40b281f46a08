/*
 * Each value is passed as the method argument of U3DInterface.SendMessage, so renaming one changes
 * which game-script method receives the message.
 */
package com.pelvitec.common;

/**
 * 发给Unity的消息：游戏脚本中接收该消息的方法名
 */
public class MessageType {
    public static final String ON_LOGIN = "OnLogin";
    public static final String ON_LOGOUT = "OnLogout";
    public static final String ON_CLICK_RETRY = "OnClickRetry";
    public static final String ON_GET_INFO = "OnGetInfo";
    public static final String ON_CHANGE_NET_STATE = "OnChangeNetState";
}
