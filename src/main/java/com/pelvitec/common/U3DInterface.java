/*
 * SendMessage logs the method and payload through CommonBaseActivity.Print, then hands both to
 * UnitySendMessage addressed to the SDKManager object.
 */
package com.pelvitec.common;

import com.unity3d.player.UnityPlayer;

/**
 * 向Unity发送消息
 */
public class U3DInterface {
    /**
     * 接收消息的Unity游戏对象
     */
    public static final String GAME_OBJECT = "SDKManager";

    public static void SendMessage(String method, String message) {
        CommonBaseActivity.Print("U3DInterface.SendMessage: " + method + " " + message);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }
}
