/*
 * Drives the new-card application screen, opened straight from its action with a patientId extra.
 * transact waits until the patient's name is shown and the latest dialog has closed. creatable
 * sets, through HospitalServer, whether card types 1 and 3 may be created, and tapAddress opens
 * the area dialog. The one test walks through the validation toasts, choosing an address and a
 * card type, submitting, and checking the stored application. It then reopens the screen to show
 * how the cached area file behaves.
 */
package com.wellebex.patient;

import static com.wellebex.patient.PatientScreens.confirm;
import static com.wellebex.patient.PatientScreens.open;
import static com.wellebex.patient.PatientScreens.tap;
import static com.wellebex.patient.PatientScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.bridge.contants.TransactActionContants;
import com.wellebex.core.app.Ioc;
import com.wellebex.stub.server.HospitalServer;
import com.wellebex.transact.v1.activity.PatientCardTransactMainActivity;
import com.wellebex.transact.v1.dialog.TransactAreaDialog;
import com.wellebex.transact.v1.entity.db.AreaItemDB;
import com.wellebex.ui.wheel.WheelVerticalView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientCardTransactTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        PatientScreens.login();
    }

    /** The new-card screen of a patient, once the patient and the card types came. */
    private static PatientCardTransactMainActivity transact(long patId, String name) {
        // open copies this intent, so the one built here stays as it was.
        PatientCardTransactMainActivity transact = open(PatientCardTransactMainActivity.class,
                new Intent(TransactActionContants.ACTION_PATIENT_CARD_TRANSACT_MAIN_V1.val()).putExtra("patientId", patId));
        TestServer.waitFor(() -> name.equals(text(transact, R.id.patCardTransactTvName))
                && !ShadowDialog.getLatestDialog().isShowing());
        return transact;
    }

    private static void creatable(String flag) {
        // The same flag is sent for both types; the stored application below shows the wheel's
        // second type as type 3.
        for (int cardType : new int[]{1, 3}) {
            JSONObject param = new JSONObject();
            param.put("cardType", cardType);
            param.put("canCreateCard", flag);
            HospitalServer.call("/stub/patient/card/type", param);
        }
    }

    private static Dialog tapAddress(PatientCardTransactMainActivity transact) {
        tap(transact, R.id.patCardTransactBtnAddr);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TransactAreaDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void applicationNeedsTypeAndAddressAndIsStored() {
        // With no type creatable, submitting finds no card type chosen and only toasts.
        creatable("N");
        PatientCardTransactMainActivity transact = transact(2, "李秀英");
        tap(transact, R.id.patCardTransactBtnSubmit);
        assertEquals("请选择卡类型", ShadowToast.getTextOfLatestToast());
        // Once creation is allowed, tapping the card button fills in the first type, 就诊卡, after
        // the answer arrives.
        creatable("Y");
        tap(transact, R.id.patCardTransactBtnCard);
        TestServer.waitFor(() -> "就诊卡".equals(text(transact, R.id.patCardTransactTvCard)));
        // The id number stays masked here, keeping only its first four and last four digits.
        assertEquals("3708** ******** 1028", text(transact, R.id.patCardTransactTvIdCard));
        tap(transact, R.id.patCardTransactBtnSubmit);
        // A type alone is not enough; the address is checked next.
        assertEquals("请选择领卡地址", ShadowToast.getTextOfLatestToast());

        // Confirming the area dialog without turning the wheels takes the entries they start on,
        // which give the address below.
        tapAddress(transact).findViewById(R.id.patDialogOK).performClick();
        assertEquals("山东省济宁市兖州区", text(transact, R.id.patCardTransactTvAddr));
        // Opening the address dialog stored the area file as four AreaItemDB rows.
        assertEquals(4, Ioc.getIoc().getDb().findAll(AreaItemDB.class).size());
        tap(transact, R.id.patCardTransactBtnCard);
        Dialog types = ShadowDialog.getLatestDialog();
        ((WheelVerticalView) types.findViewById(R.id.patDialogWVOne)).setCurrentItem(1);
        types.findViewById(R.id.patDialogOK).performClick();
        assertEquals("电子健康卡", text(transact, R.id.patCardTransactTvCard));

        tap(transact, R.id.patCardTransactBtnSubmit);
        // Submitting asks for confirmation before anything is sent.
        confirm();
        TestServer.waitFor(transact::isFinishing);
        Intent success = shadowOf(transact).getNextStartedActivity();
        assertEquals(TransactActionContants.ACTION_PATIENT_CARD_TRANSACT_SUC_V1.val(), success.getAction());
        assertEquals("电子健康卡", success.getStringExtra("patientCardName"));
        // The first stored application is this one: patient 2, type 3 and the county of the chosen
        // address.
        JSONObject stored = ((JSONArray) HospitalServer.call("/stub/patient/card/applications", new JSONObject())).getJSONObject(0);
        assertEquals(2, stored.getIntValue("patId"));
        assertEquals(3, stored.getIntValue("patCardType"));
        assertEquals("兖州区", stored.getString("county"));

        // Cached by its MD5, the area file is not fetched again: with the rows gone the wheels stay empty.
        String md5 = SharedPreferencesUtil.getXmlStringData("hundsunAreaConfigMd5");
        Ioc.getIoc().getDb().deleteAll(AreaItemDB.class);
        // A different patient still shows the address chosen above.
        PatientCardTransactMainActivity again = transact(1, "张三");
        assertEquals("山东省济宁市兖州区", text(again, R.id.patCardTransactTvAddr));
        Dialog areas = tapAddress(again);
        // The dialog reads only the emptied table and fetches nothing, so its first wheel has no
        // items.
        assertEquals(0, ((WheelVerticalView) areas.findViewById(R.id.patDialogWVOne)).getViewAdapter().getItemsCount());
        assertEquals(md5, SharedPreferencesUtil.getXmlStringData("hundsunAreaConfigMd5"));
        // The saved checksum is unchanged, and its 32 characters match the length of a hex MD5.
        assertTrue(md5.length() == 32);
    }
}
