/*
 * Covers the smaller user screens one activity at a time: the register phone step, forgot password
 * with its SMS code, the push switch in settings, and sex selection. Each test drives a screen
 * first with bad input or before TestServer.login and checks the toast. It then fixes the input or
 * logs in and checks both the result handed back and the account record held by HospitalServer.
 * account reads that record directly, so saved values such as smsCode, pushSet and sex are
 * compared with what the server stored, not with what the screen shows.
 */
package com.wellebex.user;

import static com.wellebex.TestServer.waitFor;
import static com.wellebex.user.UserAccountTest.PKG;
import static com.wellebex.user.UserAccountTest.click;
import static com.wellebex.user.UserAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.stub.server.HospitalServer;
import com.wellebex.user.v1.activity.UserForgetPswActivity;
import com.wellebex.user.v1.activity.UserInfoSexSelectActivity;
import com.wellebex.user.v1.activity.UserRegisterActivity;
import com.wellebex.user.v1.activity.UserSettingActivity;
import com.wellebex.ui.materialdialogs.DialogAction;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.switchbtn.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register phone step, forgot password, settings and sex select. */
@RunWith(RobolectricTestRunner.class)
public class UserStepsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Server-side record of the account with phone 13800138000, the same number the login tests
     * use.
     */
    private static JSONObject account() {
        return (JSONObject) HospitalServer.call("/stub/user/get", new JSONObject().fluentPut("phoneNo", "13800138000"));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerPhoneStepChecksThePhoneAndHandsANewOneBack() {
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class,
                new Intent(PKG + ".user.v1.UserRegisterActivity")).setup().get();
        // An empty phone and a seven-digit phone are refused with no wait, so both checks run
        // before any request.
        click(reg.findViewById(R.id.userBtnNext));
        assertEquals("请输入手机号", toast());
        type(reg, R.id.userEtPhone, "1380013");
        click(reg.findViewById(R.id.userBtnNext));
        assertEquals("请输入正确的手机号", toast());
        type(reg, R.id.userEtPhone, "13800138000");
        click(reg.findViewById(R.id.userBtnNext));
        // 13800138000 already exists on the server, so this reply needs waitFor.
        waitFor(() -> "该手机号已注册, 请直接登录".equals(toast()));
        // An invite code containing a space is refused at once, while the phone is still the
        // registered one.
        type(reg, R.id.userEtInviteCode, "ZS 2001");
        click(reg.findViewById(R.id.userBtnNext));
        assertEquals("该推荐码无效，请重新输入", toast());

        click(reg.findViewById(R.id.userTvDeal));
        // The protocol screen is not started by the click itself, hence the wait. It receives the
        // test server's register page address in userRegProtocol.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent protocol = shadowOf(reg).getNextStartedActivity();
        assertEquals(PKG + ".user.v1.UserRegisterProtocolActivity", protocol.getAction());
        assertEquals("http://127.0.0.1:18080/web/protocol/register", protocol.getStringExtra("userRegProtocol"));

        // A free number with a valid code finishes the step and returns both values to the caller.
        // The login test shows how the phone is then used.
        type(reg, R.id.userEtPhone, "13900001111");
        type(reg, R.id.userEtInviteCode, "ZS2001");
        click(reg.findViewById(R.id.userBtnNext));
        waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("13900001111", shadowOf(reg).getResultIntent().getStringExtra("userRegPhoneNum"));
        assertEquals("ZS2001", shadowOf(reg).getResultIntent().getStringExtra("userRegRecommend"));
    }

    @Test
    public void forgotPasswordSendsACodeAndTheRightCodeOpensTheNextStep() {
        // The phone comes in as an extra, and the code is sent as soon as the screen is set up,
        // with no click.
        UserForgetPswActivity forget = Robolectric.buildActivity(UserForgetPswActivity.class,
                new Intent(PKG + ".user.v1.UserForgetPswActivity").putExtra("userForPswPhoneNum", "13800138000")).setup().get();
        waitFor(() -> "验证码已发送".equals(toast()));
        TextView send = forget.findViewById(R.id.userTvSend);
        // While the countdown runs, the send link is disabled and its text ends with the
        // seconds-remaining suffix.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重新发送"));
        // Takes the code the server generated, so the test does not depend on its value.
        String code = account().getString("smsCode");

        // Prefixing a 0 gives a code that is sure to differ from the real one.
        type(forget, R.id.userEtSms, "0" + code);
        click(forget.findViewById(R.id.userBtnNext));
        waitFor(() -> "验证码错误, 请重新输入".equals(toast()));
        type(forget, R.id.userEtSms, code);
        click(forget.findViewById(R.id.userBtnNext));
        // The next step is started for a result with request code 1001 and receives the verified
        // code.
        waitFor(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(forget).getNextStartedActivityForResult();
        assertEquals(PKG + ".user.v1.UserForgetPatientActivity", next.intent.getAction());
        assertEquals(1001, next.requestCode);
        assertEquals(code, next.intent.getStringExtra("userForPswSmsCode"));
        // An OK result from that step, even with null data, finishes the forgot-password screen
        // too.
        shadowOf(forget).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void pushSwitchShowsAndSavesTheServersValue() {
        UserSettingActivity refused = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(PKG + ".user.v1.UserSettingActivity")).setup().get();
        // Before TestServer.login the settings load fails and the whole-page fail view is shown.
        waitFor(() -> refused.findViewById(R.id.wholeFailView).isShown());

        TestServer.login();
        // Tapping the fail view reloads in the same activity, which is why setting is just another
        // name for refused.
        refused.findViewById(R.id.wholeFailView).performClick();
        UserSettingActivity setting = refused;
        ToggleButton push = setting.findViewById(R.id.userSettingTbSwitch);
        // The switch first shows the server's value, which starts on.
        waitFor(push::isToggleOn);
        assertFalse(setting.findViewById(R.id.wholeFailView).isShown());
        // Turning push off asks for confirmation. Right after confirming, the switch still reads
        // on and flips only later, when the change has gone through. The server then stores
        // pushSet 1.
        click(push);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(push.isToggleOn());
        waitFor(() -> !push.isToggleOn());
        assertEquals(1, account().getIntValue("pushSet"));
        // Turning it back on needs no dialog and stores pushSet 0.
        click(push);
        waitFor(push::isToggleOn);
        assertEquals(0, account().getIntValue("pushSet"));
    }

    @Test
    public void sexSelectSavesTheChoiceAndReturnsIt() {
        // userModifyData -1 leaves no sex chosen, so saving at once is refused. userModifyTitle
        // becomes the screen title.
        Intent intent = new Intent(PKG + ".user.v1.UserInfoSexSelectActivity")
                .putExtra("userModifyData", -1).putExtra("userModifyTitle", "性别");
        UserInfoSexSelectActivity refused = Robolectric.buildActivity(UserInfoSexSelectActivity.class, intent).setup().get();
        click(refused.findViewById(R.id.toolbarSaveBtn));
        assertEquals("请选择性别", toast());
        click(refused.findViewById(R.id.userTvMale));
        click(refused.findViewById(R.id.toolbarSaveBtn));
        // A choice saved before login is refused with the login-lost toast, and the screen stays
        // open.
        waitFor(() -> "登录已失效, 请重新登录".equals(toast()));
        assertFalse(refused.isFinishing());

        TestServer.login();
        // A fresh activity is built from the same intent after login.
        UserInfoSexSelectActivity sex = Robolectric.buildActivity(UserInfoSexSelectActivity.class, intent).setup().get();
        assertEquals("性别", sex.getTitle().toString());
        click(sex.findViewById(R.id.userTvFemale));
        click(sex.findViewById(R.id.toolbarSaveBtn));
        waitFor(sex::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
        // Female is saved as 0, both in the returned extra and in the server record.
        assertEquals(0, shadowOf(sex).getResultIntent().getIntExtra("userModifyData", -1));
        assertEquals(0, account().getIntValue("sex"));
    }
}
