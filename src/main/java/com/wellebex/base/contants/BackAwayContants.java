package com.wellebex.base.contants;

/**
 * 返回键的处理方式
 */
public enum BackAwayContants {
    /** 最小化 **/
    Minimize
}
