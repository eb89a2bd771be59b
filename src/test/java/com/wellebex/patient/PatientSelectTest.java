/*
 * Tests the queue tile's patient panel opened from the tile's action. openFromTile first checks
 * that the package manager resolves that action to QueuePatientActivity. It can then wait for the
 * default patient, shown as name and masked id on two lines. One test follows the search button
 * with the default patient and the effect of patient-delete events. The other covers a tap while
 * logged out and choosing a patient through the list in select mode.
 */
package com.wellebex.patient;

import static com.wellebex.patient.PatientScreens.open;
import static com.wellebex.patient.PatientScreens.tap;
import static com.wellebex.patient.PatientScreens.tapRow;
import static com.wellebex.patient.PatientScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.patient.v1.activity.PatientListActivity;
import com.wellebex.patient.v1.event.PatientDeleteEvent;
import com.wellebex.queue.v1.activity.QueuePatientActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The queue tile's patient panel (PatientSelectFragment in QueuePatientActivity). */
@RunWith(RobolectricTestRunner.class)
public class PatientSelectTest {
    /**
     * The default patient as the name view shows it: name and masked id joined by a newline.
     */
    private static final String ZHANG = "张三\n3708**********1239";

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        PatientScreens.login();
    }

    /** The screen that the action of the home grid's queue tile resolves to. */
    private static QueuePatientActivity openFromTile(boolean waitForDefault) {
        Intent tile = new Intent("com.wellebex.hospitalcloud.sd.yanzhourm.queue.v1.QueuePatientActivity");
        // Resolving the action checks that the tile's action maps to this screen before the screen
        // is built directly.
        assertEquals(QueuePatientActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(tile, 0).activityInfo.name);
        QueuePatientActivity activity = open(QueuePatientActivity.class, tile);
        // While logged out no default patient loads, so the caller skips the wait.
        if (waitForDefault) {
            TestServer.waitFor(() -> ZHANG.equals(text(activity, R.id.patSelectTvName)));
        }
        return activity;
    }

    @Test
    public void defaultPatientOpensItsQueueUntilDeletedElsewhere() {
        QueuePatientActivity activity = openFromTile(true);
        ViewGroup notice = activity.findViewById(R.id.patSelectTvNotice);
        // The prompt text sits in the notice layout's second child.
        assertEquals("请选择要查询排队的就诊人", ((TextView) notice.getChildAt(1)).getText().toString());
        tap(activity, R.id.patSelectBtnSearch);
        // Search starts the queue list with the patient's name, full id number and patId 1.
        Intent queue = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".queue.v1.QueueListActivity", queue.getAction());
        assertEquals("张三", queue.getStringExtra("patName"));
        assertEquals("370812199003071239", queue.getStringExtra("patIdCard"));
        assertEquals(1L, queue.getLongExtra("patId", 0));

        // A delete event for another patient (id 2) leaves the panel unchanged. One for the shown
        // patient (id 1) clears it, after which search only toasts.
        EventBus.getDefault().post(new PatientDeleteEvent(2));
        assertEquals(ZHANG, text(activity, R.id.patSelectTvName));
        EventBus.getDefault().post(new PatientDeleteEvent(1));
        assertEquals("", text(activity, R.id.patSelectTvName));
        tap(activity, R.id.patSelectBtnSearch);
        assertEquals("请先选择就诊人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loggedOutTapAsksForLoginAndSelectShowsTheChosenPatient() {
        // With the user info cleared, the select button starts the login screen instead of the
        // list.
        WellebexUserManager.clearUserInfo();
        QueuePatientActivity activity = openFromTile(false);
        tap(activity, R.id.patSelectBtnSelect);
        assertEquals(activity.getPackageName() + ".user.v1.UserLoginActivity", shadowOf(activity).getNextStartedActivity().getAction());

        PatientScreens.login();
        tap(activity, R.id.patSelectBtnSelect);
        IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PatientActionContants.ACTION_PATIENT_LIST_FOR_SELECT_V1.val(), select.intent.getAction());
        // The select-mode list is opened from the request, and the tapped row's result intent is
        // fed back to the panel, which then shows 李秀英.
        PatientListActivity list = open(PatientListActivity.class, select.intent);
        TestServer.waitFor(() -> !PatientScreens.names(list).isEmpty());
        tapRow(list.findViewById(R.id.patLvList), "李秀英", R.id.patTvListItemName);
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("李秀英\n3708**********1028", text(activity, R.id.patSelectTvName));
    }
}
