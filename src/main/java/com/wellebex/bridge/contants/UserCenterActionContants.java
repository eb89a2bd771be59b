/*
 * Maps the user-center screens to routing action strings, 13 in all. They cover login,
 * registration and its protocol, the forgot-password and forgot-card flows, settings, user info
 * and its editing and gender selection, and the lists of doctors, wiki entries and registrations.
 * Each constant's string is built once as the enum loads: package name, "user", "v" plus the
 * version, then the activity name, joined by dots. Loading the enum therefore needs Ioc to already
 * return the application.
 */
package com.wellebex.bridge.contants;

import com.wellebex.core.app.Ioc;

/**
 * 用户中心路由协议设置
 */
public enum UserCenterActionContants {

    /**
     * 用户登录页面
     */
    ACTION_USER_LOGIN_V1(1, "UserLoginActivity"),

    /**
     * 用户注册页面
     */
    ACTION_USER_REGISTER_V1(1, "UserRegisterActivity"),
    /**
     * 用户服务协议页面
     */
    ACTION_USER_PROTOCOL_V1(1, "UserRegisterProtocolActivity"),
    /**
     * 忘记密码页面
     */
    ACTION_USER_FORPSW_V1(1, "UserForgetPswActivity"),
    /**
     * 忘记就诊卡页面
     */
    ACTION_USER_FORPAT_V1(1, "UserForgetPatientActivity"),
    /**
     * 忘记修改密码页面
     */
    ACTION_USER_FORMODIFYPSW_V1(1, "UserForgetModifyPswActivity"),

    /**
     * 用户设置页面
     */
    ACTION_USER_SETTING_V1(1, "UserSettingActivity"),

    /**
     * 用户信息页面
     */
    ACTION_USER_INFO_V1(1, "UserInfoActivity"),
    /**
     * 用户信息修改页面
     */
    ACTION_USER_INFOMODIFY_V1(1, "UserInfoModifyActivity"),
    /**
     * 用户信息选择性别页面
     */
    ACTION_USER_INFOSEXSELECT_V1(1, "UserInfoSexSelectActivity"),
    /**
     * 我的医生页面
     */
    ACTION_USER_MYDOC_V1(1, "MyDocListActivity"),
    /**
     * 我的Wiki
     */
    ACTION_USER_MYWIKI_V1(1, "MyWikiListActivity"),
    /**
     * 我的挂号
     */
    ACTION_USER_MYREG_V1(1, "MyRegListActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "user";
    /**
     * action路径
     */
    private String actionName;

    /**
     * 初始化action
     *
     * @param version      action版本
     * @param activityName actionactivity名称
     */
    private UserCenterActionContants(int version, String activityName) {
        // 包名
        actionName = new StringBuffer(com.wellebex.core.app.Ioc.getIoc().getApplication().getPackageName()).append(".")
                // 模块名
                .append(MODULE_NAME).append(".")
                // 版本
                .append("v").append(version).append(".")
                // activity名
                .append(activityName).toString();
    }

    /**
     * 生成的action路径
     */
    public String val() {
        // With package name p, ACTION_USER_LOGIN_V1.val() returns "p.user.v1.UserLoginActivity";
        // the string never changes after construction.
        return actionName;
    }
}
