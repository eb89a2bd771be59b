/*
 * Tests DocDetailActivity in doctor mode and department mode against HospitalServer data. open
 * builds the activity from an intent whose action selects the mode, then waits until the schedule
 * list exists and its refresh has ended. rows builds each adapter row to read its date label and
 * button text, pick chooses a spinner option through its popup, and order clicks one row's button.
 * Tests that need a signed-in user call TestServer.login first, and one test changes server data
 * through HospitalServer.call and then reloads to see the new count.
 */
package com.wellebex.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.view.RefreshListView;
import com.wellebex.doctor.v1.activity.DocDetailActivity;
import com.wellebex.stub.server.HospitalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocDetailActivityTest {
    /**
     * Action prefix for the intents that open screens and for the intents the tests expect the
     * activity to start.
     */
    static final String PKG = "com.wellebex.hospitalcloud.sd.yanzhourm";

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    static Activity open(String action, long docId, long clinicId, String name) {
        // A doctor id of 0 means a department screen, so the name goes under clinicName instead of
        // docName; every opened screen gets hosAreaId -1 and appointmentDayType 1.
        Intent intent = new Intent(PKG + action).putExtra("docId", docId).putExtra("clinicId", clinicId)
                .putExtra(docId != 0 ? "docName" : "clinicName", name).putExtra("hosAreaId", -1L).putExtra("appointmentDayType", 1);
        Activity activity = Robolectric.buildActivity(DocDetailActivity.class, intent).setup().get();
        // It is not enough for the view to exist; the refresh must also have ended before rows are
        // read.
        TestServer.waitFor(() -> activity.findViewById(R.id.docSchListView) != null && !list(activity).isRefreshing());
        return activity;
    }

    static RefreshListView list(Activity activity) {
        return activity.findViewById(R.id.docSchParListView);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each schedule row as "date label|button text". */
    static List<String> rows(Activity activity) {
        ListView lv = activity.findViewById(R.id.docSchListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row each time, so rows reflects the
            // adapter data, not the rows on screen.
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.docSchDateView)).getText() + "|" + ((TextView) row.findViewById(R.id.docSchOrderView)).getText());
        }
        return rows;
    }

    static void pick(Activity activity, int spinnerId, int position) {
        // Clicking the spinner opens a popup whose content is taken to be a ListView; clicking its
        // item at position picks the option and starts a reload, which is then awaited.
        activity.findViewById(spinnerId).performClick();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, position);
        TestServer.waitFor(() -> !list(activity).isRefreshing());
    }

    static void order(Activity activity, int row) {
        ListView lv = activity.findViewById(R.id.docSchListView);
        // Clicks the order button on a row built fresh from the adapter, which relies on getView
        // attaching the button's click handler.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.docSchOrderView).performClick();
    }

    @Test
    public void doctorSchedulesFilterAndASourceGoesToConfirm() {
        TestServer.login();
        // Doctor 301 has three rows: a morning with 3 of 3 left, a full afternoon and a suspended
        // day.
        Activity activity = open(".hosintro.v1.HosDocDetailActivity", 301, 0, "王建国");
        assertEquals("王建国", text(activity, R.id.docBaseNameView));
        assertEquals("520", text(activity, R.id.docBaseTvRegNum));
        assertEquals("36", text(activity, R.id.docBaseTvFocusNum));
        assertEquals(3, rows(activity).size());
        assertTrue(rows(activity).get(0).endsWith("上午|余3/3"));
        assertTrue(rows(activity).get(1).endsWith("下午|约满"));
        assertTrue(rows(activity).get(2).endsWith("|停诊"));

        // Area option 2 leaves one full row. Choosing option 0 again restores the unfiltered list
        // before the date filter is tried, so each filter is checked on its own.
        pick(activity, R.id.docClinicSpnArea, 2);
        assertEquals("东院区", text(activity, R.id.docClinicSpnArea));
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).endsWith("|约满"));
        pick(activity, R.id.docClinicSpnArea, 0);
        pick(activity, R.id.docClinicSpnDate, 1);
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).endsWith("|余3/3"));
        pick(activity, R.id.docClinicSpnDate, 0);
        // Clinic option 1 leaves two rows and shows its clinic name in the spinner.
        pick(activity, R.id.docClinicSpnClinic, 1);
        assertEquals("心血管内科门诊", text(activity, R.id.docClinicSpnClinic));
        assertEquals(2, rows(activity).size());

        // A doctor row opens a dialog first; its confirm button starts the confirm screen with
        // schedule 401, take index 1 and start time 08:00.
        order(activity, 0);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.docDialogDateView)).getText().toString().startsWith("挂号日期:  "));
        dialog.findViewById(R.id.docDialogOrderView).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".register.v1.RegConfirmActivity", confirm.getAction());
        assertEquals(401, confirm.getLongExtra("schId", 0));
        assertEquals(1, confirm.getIntExtra("takeIndex", 0));
        assertEquals("08:00", confirm.getStringExtra("expectStime"));

        // Taking index 2 of schedule 401 on the server and then reloading lowers the first row
        // from 3 of 3 left to 2 of 3.
        JSONObject take = new JSONObject();
        take.put("schId", 401);
        take.put("takeIndex", 2);
        HospitalServer.call("/stub/schedule/take", take);
        list(activity).autoLoadData();
        TestServer.waitFor(() -> !list(activity).isRefreshing());
        assertTrue(rows(activity).get(0).endsWith("|余2/3"));
    }

    @Test
    public void followChangesTheHeaderCount() {
        TestServer.login();
        Activity activity = open(".hosintro.v1.HosDocDetailActivity", 302, 0, "李心怡");
        // The button starts unfollowed. After the click the test waits for the header count to
        // reach 13, then checks the new label.
        assertEquals("+ 关注", text(activity, R.id.docDetailFollowView));
        activity.findViewById(R.id.docDetailFollowView).performClick();
        TestServer.waitFor(() -> text(activity, R.id.docBaseTvFocusNum).equals("13"));
        assertEquals("已关注", text(activity, R.id.docDetailFollowView));
    }

    @Test
    public void departmentScheduleShowsRegCountAndGoesStraightToConfirm() {
        TestServer.login();
        // A zero doctor id with clinic 204 opens department mode, whose header shows the clinic
        // type, the clinic name and the registration count.
        Activity activity = open(".register.v1.RegOffSchActivity", 0, 204, "普通外科门诊");
        assertEquals("科室排班", activity.getTitle().toString());
        assertEquals("普通门诊", text(activity, R.id.deptBaseNameView));
        assertEquals("普通外科门诊", text(activity, R.id.deptBaseOffView));
        assertEquals("650", text(activity, R.id.deptBaseTvRegNum));
        assertEquals(2, rows(activity).size());
        assertTrue(rows(activity).get(0).endsWith("全天|余12/30"));
        // Unlike a doctor row, a department row goes straight to confirmation, with no dialog and
        // no takeIndex extra.
        order(activity, 0);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(405, confirm.getLongExtra("schId", 0));
        assertFalse(confirm.hasExtra("takeIndex"));
    }

    @Test
    public void loggedOutOrderAsksForLoginAndUnknownDoctorFails() {
        // There is no login in this test, so ordering starts the login screen instead of a dialog.
        Activity activity = open(".hosintro.v1.HosDocDetailActivity", 301, 0, "王建国");
        order(activity, 0);
        assertEquals(PKG + ".user.v1.UserLoginActivity", shadowOf(activity).getNextStartedActivity().getAction());

        // An intent with no action and unknown doctor 999 makes the screen toast the server
        // message and show the whole-page fail view.
        Activity unknown = Robolectric.buildActivity(DocDetailActivity.class, new Intent().putExtra("docId", 999L)).setup().get();
        TestServer.waitFor(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.findViewById(R.id.wholeFailView).isShown());
    }
}
