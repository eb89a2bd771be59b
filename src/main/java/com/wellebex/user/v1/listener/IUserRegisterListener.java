/*
 * Callback receiving the data bundle gathered by a registration step.
 */
package com.wellebex.user.v1.listener;

import android.os.Bundle;

/**
 * 注册界面: 手机号一步完成后交给界面继续注册
 */
public interface IUserRegisterListener {
    void onDoRegisterEvent(Bundle data);
}
