/*
 * Robolectric tests of the add-patient screen, driven through the PatientScreens helpers after a
 * login before each test. A test opens the patient list, taps add to reach the add screen, fills
 * fields and taps save. The relation row opens a separate relation list, whose result the test
 * hands back to the add screen itself. Tests cover a successful add that offers card binding, each
 * validation toast in order, and the relation dialog's wheels on their own.
 */
package com.wellebex.patient;

import static com.wellebex.patient.PatientScreens.confirm;
import static com.wellebex.patient.PatientScreens.names;
import static com.wellebex.patient.PatientScreens.open;
import static com.wellebex.patient.PatientScreens.tap;
import static com.wellebex.patient.PatientScreens.tapRow;
import static com.wellebex.patient.PatientScreens.text;
import static com.wellebex.patient.PatientScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.patient.v1.activity.PatientAddActivity;
import com.wellebex.patient.v1.activity.PatientListActivity;
import com.wellebex.patient.v1.activity.PatientRelationListActivity;
import com.wellebex.patient.v1.dialog.PatientRelationDialog;
import com.wellebex.patient.v1.listener.IPatientChildAddListener;
import com.wellebex.ui.switchbtn.ToggleButton;
import com.wellebex.ui.wheel.WheelVerticalView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientAddTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        // Logs in before every test so list and save requests are made as a user.
        PatientScreens.login();
    }

    private static PatientAddActivity addScreen(PatientListActivity list) {
        // The add button starts an intent, which the helper then builds into the add activity.
        tap(list, R.id.patRcbListAdd);
        return open(PatientAddActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** Picks a relation on the relation list the row opens, which comes back as result 33. */
    private static PatientRelationListActivity chooseRelation(PatientAddActivity add, String relation) {
        tap(add, R.id.patLlAddRelation);
        Intent request = shadowOf(add).getNextStartedActivity();
        PatientRelationListActivity relations = open(PatientRelationListActivity.class, request);
        tapRow(relations.findViewById(R.id.patLvRelation), relation, R.id.patTvRelation);
        assertEquals(33, shadowOf(relations).getResultCode());
        // Robolectric does not pass a result between separately built activities, so the test
        // delivers the relation list's result intent to the add screen directly.
        shadowOf(add).receiveResult(request, 33, shadowOf(relations).getResultIntent());
        return relations;
    }

    private static void saveShows(PatientAddActivity add, String toast) {
        tap(add, R.id.patRcbAdd);
        // Save answers with a toast, possibly after a server reply, so the helper polls until the
        // expected text is the latest toast.
        TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addedPatientIsListedAndACardIsOffered() {
        PatientListActivity list = PatientScreens.list(PatientActionContants.ACTION_PATIENT_LIST_V1);
        PatientAddActivity add = addScreen(list);
        PatientRelationListActivity relations = chooseRelation(add, "配偶");
        // Choosing 配偶 returns relation code 3.
        assertEquals("3", shadowOf(relations).getResultIntent().getStringExtra("relationCode"));
        assertEquals("配偶", text(add, R.id.patTvAddRelation));
        type(add, R.id.patTvAddName, "王芳");
        type(add, R.id.patTvAddIdNum, "370812199211200429");
        // Sex and birth date are filled from the ID number. 370812199211200429 gives birth
        // 1992-11-20, and its seventeenth digit 2 is even, which gives 女.
        assertEquals("女", text(add, R.id.patTvAddSex));
        assertEquals("1992-11-20", text(add, R.id.patTvAddBirth));
        type(add, R.id.patTvAddPhone, "13700000003");
        // Tapping the default switch turns it off, so the new patient is not made the default.
        tap(add, R.id.patSwbAddDefault);
        assertTrue(!((ToggleButton) add.findViewById(R.id.patSwbAddDefault)).isToggleOn());

        tap(add, R.id.patRcbAdd);
        // The list refreshes after a save, so waiting for the name in it also waits for the server
        // reply.
        TestServer.waitFor(() -> names(list).contains("王芳"));
        assertEquals("添加成功, 是否为就诊人绑定就诊卡?", PatientScreens.dialogText());
        // Confirming the dialog opens card binding for the new patient, id 4, and finishes the add
        // screen.
        confirm();
        Intent cardAdd = shadowOf(add).getNextStartedActivity();
        assertEquals(PatientActionContants.ACTION_PATIENT_CARD_ADD_V1.val(), cardAdd.getAction());
        assertEquals(4, cardAdd.getLongExtra("patientId", 0));
        assertEquals("王芳", cardAdd.getStringExtra("patientName"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void eachBadInputShowsItsToastAndARefusalShowsTheServersMessage() {
        PatientAddActivity add = addScreen(PatientScreens.list(PatientActionContants.ACTION_PATIENT_LIST_V1));
        // Each save checks the fields in order and shows the first problem, so fixing one field at
        // a time walks through every toast.
        saveShows(add, "请选择与就诊人关系");
        chooseRelation(add, "父母");
        saveShows(add, "请输入就诊人姓名");
        type(add, R.id.patTvAddName, "李秀英");
        saveShows(add, "请输入身份证号");
        // The two ID numbers differ only in the last character: the one ending in 9 is refused and
        // the one ending in 8 passes.
        type(add, R.id.patTvAddIdNum, "370812196505121029");
        saveShows(add, "身份证号格式不正确");
        type(add, R.id.patTvAddIdNum, "370812196505121028");
        saveShows(add, "请输入手机号码");
        type(add, R.id.patTvAddPhone, "12345");
        saveShows(add, "手机号码格式不正确");
        type(add, R.id.patTvAddPhone, "13900000002");
        // With every field valid, the server refuses a patient already on the account, and its
        // message is shown.
        saveShows(add, "该就诊人已添加");

        // A child without an ID card: the list opens on the relation chosen before.
        PatientRelationListActivity relations = chooseRelation(add, "子女未领取身份证");
        // Row 1 shows the chosen mark, so the relation list opens with the previous choice
        // selected.
        ListView rows = relations.findViewById(R.id.patLvRelation);
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.patIvRelationChoosed).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.patLlAddChild).getVisibility());
        // Clearing the ID number makes birth date and sex required for a child without a card.
        type(add, R.id.patTvAddIdNum, "");
        saveShows(add, "请选择出生日期");
        tap(add, R.id.patLlAddBirth);
        // Confirming the date dialog unchanged gives January 1 of the current year.
        ShadowDialog.getLatestDialog().findViewById(R.id.patDialogOK).performClick();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-01", text(add, R.id.patTvAddBirth));
        saveShows(add, "请选择性别");
        tap(add, R.id.patLlAddSex);
        ShadowDialog.getLatestDialog().findViewById(R.id.patDialogOK).performClick();
        // Confirming the sex dialog unchanged gives 女.
        assertEquals("女", text(add, R.id.patTvAddSex));
        saveShows(add, "请输入监护人姓名");
        type(add, R.id.patTvAddGuardianName, "李秀英");
        saveShows(add, "请输入监护人身份证号");
        type(add, R.id.patTvAddGuardianIdNum, "370812196505121020");
        saveShows(add, "监护人身份证号格式不正确");
        type(add, R.id.patTvAddGuardianIdNum, "370812196505121028");
        // With the guardian filled in, the child's own ID number is still checked, and
        // 370812201006010030 is refused.
        type(add, R.id.patTvAddIdNum, "370812201006010030");
        saveShows(add, "身份证号格式不正确");
    }

    /** The relation wheels: OK reports the has-ID that the second wheel shows, at once and after a change. */
    @Test
    public void relationDialogReportsTheHasIdItsWheelShows() {
        // Two relation entries, key 2 then key 1, feed the first wheel.
        List<SysEnumDB> relations = new ArrayList<>();
        for (String key : new String[] {"2", "1"}) {
            SysEnumDB relation = new SysEnumDB();
            relation.setKey(key);
            relation.setValue("关系" + key);
            relations.add(relation);
        }
        List<String> picked = new ArrayList<>();
        PatientRelationDialog dialog = new PatientRelationDialog(Robolectric.setupActivity(Activity.class), relations,
                new IPatientChildAddListener() {
                    public void onRelationSelect(SysEnumDB relation, String hasId) {
                        picked.add(relation.getKey() + hasId);
                    }

                    public void onDateSelectResult(String year, String month, String day) {
                    }

                    public void onSexSelected(int sex) {
                    }
                });
        dialog.show();
        // Pressing OK at once reports the first relation, key 2, with the has-ID text the second
        // wheel starts on.
        tap(dialog.findViewById(R.id.patDialogOK));
        dialog.show();
        ((WheelVerticalView) dialog.findViewById(R.id.patDialogWVTwo)).setCurrentItem(1, true);
        ((WheelVerticalView) dialog.findViewById(R.id.patDialogWVOne)).setCurrentItem(1, true);
        // After the second wheel and then the first move to item 1, OK reports key 1 with a null
        // has-ID, so picked ends with "1null".
        tap(dialog.findViewById(R.id.patDialogOK));
        assertEquals(Arrays.asList("2已领取身份证", "1null"), picked);
    }
}
