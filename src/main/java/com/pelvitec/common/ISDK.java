/*
 * Init, Login and Exit take nothing; Pay, PopupDialog and ShieldPush each take one string.
 */
package com.pelvitec.common;

/**
 * 渠道SDK接口，Unity通过当前Activity调用
 */
public interface ISDK {
    void Init();

    void Login();

    void Exit();

    void Pay(String payInfo);

    void PopupDialog(String data);

    void ShieldPush(String data);
}
