package com.pelvitec.common;

/**
 * 游戏Activity的基类
 */
public class CommonActivityWithJPush extends CommonBaseActivity {
}
