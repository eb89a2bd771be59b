/*
 * One-method interface; implementers return the int height the schedule list must leave free.
 */
package com.wellebex.doctor.v1.listener;

/**
 * 排班列表所在的界面: 底部提示栏的高度(列表留出该高度)
 */
public interface IResetDocNoticeListner {
    int getNoticeHeight();
}
