/*
 * Tests the patient detail screen opened from its list row: the shown fields and card rows, and
 * changes made through confirm dialogs. Each change is checked on the detail and also on a list
 * opened earlier, which reloads its rows; row finds a patient's row there. switchDefault taps the
 * default switch, confirms and waits for the new state, and cards returns the card container.
 * Other tests cover a child patient and deletion, an unknown patient's card load, and the phone
 * change carried back as an activity result.
 */
package com.wellebex.patient;

import static com.wellebex.patient.PatientScreens.confirm;
import static com.wellebex.patient.PatientScreens.detail;
import static com.wellebex.patient.PatientScreens.names;
import static com.wellebex.patient.PatientScreens.open;
import static com.wellebex.patient.PatientScreens.tap;
import static com.wellebex.patient.PatientScreens.text;
import static com.wellebex.patient.PatientScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.patient.v1.activity.PatientDetailActivity;
import com.wellebex.patient.v1.activity.PatientListActivity;
import com.wellebex.patient.v1.activity.PatientPhoneModifyActivity;
import com.wellebex.ui.switchbtn.ToggleButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        PatientScreens.login();
    }

    /**
     * Card rows are direct children of this layout in display order, so tests index them by
     * position.
     */
    private static ViewGroup cards(Activity detail) {
        return detail.findViewById(R.id.patCardListLllist);
    }

    /** The defaults switch, which changes only once the stand-in agreed. */
    private static void switchDefault(PatientDetailActivity detail, boolean on) {
        ToggleButton toggle = detail.findViewById(R.id.patSwbDetailDefault);
        // The toggle changes only after the confirmed request, so the wait polls isToggleOn
        // instead of reading it once.
        tap(toggle);
        confirm();
        TestServer.waitFor(() -> toggle.isToggleOn() == on);
    }

    @Test
    public void detailShowsPatientAndCardsAndChangesDefaultsAndCards() {
        // Opened before the detail so that the reloads each change triggers can be watched on it.
        PatientListActivity list = PatientScreens.list(PatientActionContants.ACTION_PATIENT_LIST_V1);
        PatientDetailActivity detail = detail("张三");
        assertEquals("本人", text(detail, R.id.patTvDetailRelation));
        assertEquals("张三", text(detail, R.id.patTvDetailName));
        // The id number is masked except for its first and last four digits, while the phone shows
        // in full.
        assertEquals("3708**********1239", text(detail, R.id.patTvDetailIdNum));
        assertEquals("13800138000", text(detail, R.id.patTvDetailPhone));
        // The child section is hidden for a patient whose relation is self (本人).
        assertEquals(View.GONE, detail.findViewById(R.id.patLlDetailChild).getVisibility());
        assertEquals(2, cards(detail).getChildCount());
        assertEquals("医保卡", text(cards(detail).getChildAt(1), R.id.patTvCardItemName));
        assertEquals("M0001", text(cards(detail).getChildAt(1), R.id.patTvCardItemNo));

        switchDefault(detail, false);
        // The list row's default flag becomes N only once the list has reloaded.
        TestServer.waitFor(() -> "N".equals(row(list, "张三").getDefaultPatFlag()));
        Bundle saved = new Bundle();
        // Rebuilding the screen from the saved bundle checks that the off state survives
        // recreation.
        new Instrumentation().callActivityOnSaveInstanceState(detail, saved);
        PatientDetailActivity restored = Robolectric.buildActivity(PatientDetailActivity.class, detail.getIntent()).setup(saved).get();
        assertFalse(((ToggleButton) restored.findViewById(R.id.patSwbDetailDefault)).isToggleOn());
        switchDefault(detail, true);
        TestServer.waitFor(() -> "Y".equals(row(list, "张三").getDefaultPatFlag()));

        // The second card becomes the default, then is deleted by a long press.
        tap(cards(detail).getChildAt(1).findViewById(R.id.patIvCardItemDefault));
        // Confirming makes M0001 the default card, which the list row then shows as the patient's
        // card number.
        confirm();
        TestServer.waitFor(() -> "M0001".equals(row(list, "张三").getPatCardNo()));
        // A long press on the first card, A0001, asks for deletion. After confirming, only the
        // former second card remains.
        assertTrue(cards(detail).getChildAt(0).performLongClick());
        confirm();
        TestServer.waitFor(() -> cards(detail).getChildCount() == 1);
        assertEquals("M0001", text(cards(detail).getChildAt(0), R.id.patTvCardItemNo));
    }

    /** The list's row of a patient (as reloaded after each change), blank while missing. */
    private static PatientListRes row(PatientListActivity list, String name) {
        // The adapter is read again on every call, so rows from the latest reload are seen.
        ListView rows = list.findViewById(R.id.patLvList);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            PatientListRes patient = (PatientListRes) rows.getAdapter().getItem(i);
            if (name.equals(patient.getPatName())) {
                return patient;
            }
        }
        // A blank PatientListRes returns null flags and card numbers, so the waits keep polling
        // while the row is absent instead of throwing.
        return new PatientListRes();
    }

    @Test
    public void childDetailComesFromTheServerAndDeleteRemovesThePatient() {
        PatientListActivity list = PatientScreens.list(PatientActionContants.ACTION_PATIENT_LIST_V1);
        // 张小宝 is a child, so the birth date, sex and guardian id are shown as well.
        PatientDetailActivity detail = detail("张小宝");
        assertEquals("子女", text(detail, R.id.patTvDetailRelation));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.patLlDetailChild).getVisibility());
        assertEquals("2018-06-01", text(detail, R.id.patTvDetailBirth));
        assertEquals("男", text(detail, R.id.patTvDetailSex));
        assertEquals("3708**********1239", text(detail, R.id.patTvDetailGuardianIdNum));

        // Deleting from the toolbar needs confirmation. The detail then finishes and the list
        // drops the name.
        detail.findViewById(R.id.toolbarDeleteBtn).performClick();
        confirm();
        TestServer.waitFor(detail::isFinishing);
        TestServer.waitFor(() -> !names(list).contains("张小宝"));
    }

    @Test
    public void failedCardLoadShowsTheNoDataRowWhoseTapReloads() {
        // This patient, id 99, is built in the test and not taken from the list; its card load
        // ends in one no-data row.
        PatientListRes gone = new PatientListRes();
        gone.setPatId(99);
        gone.setRelation("1");
        PatientDetailActivity detail = open(PatientDetailActivity.class,
                new Intent(PatientScreens.class.getName()).putExtra("patientDetail", gone));
        TestServer.waitFor(() -> cards(detail).getChildCount() == 1);
        View noData = cards(detail).getChildAt(0);
        assertEquals("暂无就诊卡, 点击刷新", ((TextView) noData).getText().toString());
        tap(noData);
        // Tapping the row reloads the cards; a new view replaces the old one, and the list again
        // holds one row.
        TestServer.waitFor(() -> cards(detail).getChildAt(0) != noData);
        assertEquals(1, cards(detail).getChildCount());
    }

    @Test
    public void phoneIsCheckedSavedAndShownAsTheServerAnswered() {
        PatientDetailActivity detail = detail("李秀英");
        tap(detail, R.id.patLlDetailPhone);
        // The phone row starts the modify screen for a result with request code 1002.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1002, request.requestCode);
        PatientPhoneModifyActivity modify = open(PatientPhoneModifyActivity.class, request.intent);
        assertEquals("13900000002", text(modify, R.id.patTvModifyPhone));

        // An empty field, then seven digits, each give a toast without finishing; only eleven
        // digits are saved.
        type(modify, R.id.patTvModifyPhone, "");
        modify.findViewById(R.id.toolbarSaveBtn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.patTvModifyPhone, "1390000");
        modify.findViewById(R.id.toolbarSaveBtn).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.patTvModifyPhone, "13912345678");
        modify.findViewById(R.id.toolbarSaveBtn).performClick();
        TestServer.waitFor(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // Passing the modify screen's result back makes the detail show the new number masked,
        // keeping the first three and last four digits.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("139****5678", text(detail, R.id.patTvDetailPhone));
    }
}
