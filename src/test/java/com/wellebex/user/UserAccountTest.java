/*
 * Drives the login screen, the user centre and logout through Robolectric, against the test server
 * that is started once for the class. Each test builds activities with Robolectric, fills fields
 * with type and presses buttons with click. It then reads the intents and results recorded on the
 * activity shadows, and hands a result back with receiveResult where one screen returns data to
 * another. Outcomes that need the server are polled with waitFor, while checks the app makes
 * before any request are asserted at once. PKG, click and type are shared with the other user and
 * wiki test classes.
 */
package com.wellebex.user;

import static com.wellebex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.main.v2.activity.MainActivity;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.ui.materialdialogs.DialogAction;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.user.v1.activity.UserLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login from the user tab, the user centre's entries and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * Prefix of every action string the tests expect in started intents, e.g. PKG +
     * ".user.v1.UserLoginActivity" for the login screen.
     */
    public static final String PKG = "com.wellebex.hospitalcloud.sd.yanzhourm";

    /**
     * Class-level setup, so the server is started once before the first test here rather than
     * before each test.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * A missing id throws NullPointerException, and a view that is not a TextView throws
     * ClassCastException, so either fails the test with an exception rather than an assertion.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A click after the debounce interval of the app's click listeners. */
    public static void click(View view) {
        // With Robolectric's clock moved a full second per call, back-to-back clicks in one test
        // each count instead of landing inside the previous click's debounce window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Replaces the whole field text in one setText call rather than simulating key presses.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Stores wellebexMaskShowed as true before the activity is built, so its creation reads that
     * value. setup then runs the activity through create, start and resume before the live
     * instance is returned.
     */
    private static MainActivity main(Intent intent) {
        SharedPreferencesUtil.setData("wellebexMaskShowed", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void loginFromTheUserTabShowsTheUserCentre() {
        MainActivity main = main(null);
        ViewGroup bar = main.findViewById(R.id.mainBarGroup);
        // The bar's second child is the user tab. Tapped with no login, it starts the login screen
        // for a result, which is read on the next line.
        bar.getChildAt(1).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Built from a copy of the intent main asked to start, so the login screen sees the same
        // action and extras.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, new Intent(request)).setup().get();
        type(login, R.id.userLoginEtPhone, "13800138000");
        type(login, R.id.userLoginEtPsw, "654321");
        click(login.findViewById(R.id.userLoginBtn));
        // A wrong password produces the wrong-phone-or-password toast, and the screen must stay
        // open.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.userLoginEtPsw, "123456");
        click(login.findViewById(R.id.userLoginBtn));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass results between activities by itself. The login result is
        // delivered to main by hand, and the original request intent is what lets the shadow match
        // it to main's pending request code.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(bar.getChildAt(1).isSelected());
        View tab = main.findViewById(R.id.mainContentFrame);
        // The name and doc-number fields are read without waiting, so they are expected to be
        // filled by the time the invite count shows 2. An empty doc number is the expected text.
        waitFor(() -> text(tab, R.id.userCenterTvInviteNum).equals("已邀请2人"));
        assertEquals("张三", text(tab, R.id.userCenterTvName));
        assertEquals("", text(tab, R.id.userCenterTvDocNum));
        // The side menu frame holds a second user centre, which must show the same name.
        assertEquals("张三", text(main.findViewById(R.id.mainMenuFrame), R.id.userCenterTvName));
    }

    @Test
    public void blankFieldsAreRefusedAndTheLinksOpenRegisterAndForgotPassword() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(PKG + ".user.v1.UserLoginActivity")).setup().get();
        // Both blank-field checks run before any request, so these toasts are asserted
        // immediately. The phone is checked before the password.
        click(login.findViewById(R.id.userLoginBtn));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.userLoginEtPhone, "13800138000");
        click(login.findViewById(R.id.userLoginBtn));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.userLoginTvForget));
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(PKG + ".user.v1.UserForgetPswActivity", forget.getAction());
        // The phone already typed is passed on to the forgot-password screen.
        assertEquals("13800138000", forget.getStringExtra("userForPswPhoneNum"));

        click(login.findViewById(R.id.userLoginTvRegister));
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(PKG + ".user.v1.UserRegisterActivity", register.getAction());
        // A registration result carries the new phone under userRegPhoneNum, and the login screen
        // copies it into its phone field.
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, new Intent().putExtra("userRegPhoneNum", "13900001111"));
        assertEquals("13900001111", text(login.getWindow().getDecorView(), R.id.userLoginEtPhone));
    }

    @Test
    public void userCentreEntriesOpenTheirScreensOnlyWhenLoggedIn() {
        MainActivity main = main(null);
        // With no login, tapping the documents entry in the menu's user centre starts nothing.
        click(main.findViewById(R.id.mainMenuFrame).findViewById(R.id.userCenterTvDoc));
        assertNull(shadowOf(main).getNextStartedActivity());

        TestServer.login();
        // initPosition 1 opens main directly on the user tab.
        View tab = main(new Intent().putExtra("initPosition", 1)).findViewById(R.id.mainContentFrame);
        // ids and actions are parallel arrays: entry i must start PKG plus actions[i], e.g. the
        // invite entry opens menu.v1.ShareActivity.
        int[] ids = {R.id.userCenterTvDoc, R.id.userCenterTvCol, R.id.userCenterTvRecord, R.id.userCenterTvInvite};
        String[] actions = {"user.v1.MyDocListActivity", "user.v1.MyWikiListActivity", "user.v1.MyRegListActivity",
                "menu.v1.ShareActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(tab.findViewById(ids[i]));
            assertEquals(PKG + "." + actions[i], shadowOf(main).getNextStartedActivity().getAction());
        }
        click(main.findViewById(R.id.toolbarSettingBtn));
        assertEquals(PKG + ".user.v1.UserSettingActivity", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndFallsBackToTheHomeTab() {
        TestServer.login();
        MainActivity main = main(new Intent().putExtra("initPosition", 1));
        View tab = main.findViewById(R.id.mainContentFrame);
        // Waiting for the name makes the logout tap happen on a loaded centre, so the empty name
        // checked at the end proves the logout cleared it.
        waitFor(() -> text(tab, R.id.userCenterTvName).equals("张三"));
        click(tab.findViewById(R.id.userCenterTvLogout));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The confirm dialog's positive button starts the logout. Afterwards the bar must fall
        // back to its first child and the name must be blank.
        waitFor(() -> !WellebexUserManager.isUserRealLogined());
        assertTrue(((ViewGroup) main.findViewById(R.id.mainBarGroup)).getChildAt(0).isSelected());
        assertEquals("", text(tab, R.id.userCenterTvName));
    }
}
