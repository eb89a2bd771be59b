/*
 * Checks the patient list in its two modes. In manage mode it shows the seeded patients and starts
 * the detail or add screen. In select mode it returns the tapped patient as the activity result
 * and starts nothing.
 */
package com.wellebex.patient;

import static com.wellebex.patient.PatientScreens.list;
import static com.wellebex.patient.PatientScreens.names;
import static com.wellebex.patient.PatientScreens.tap;
import static com.wellebex.patient.PatientScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.patient.v1.activity.PatientListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        PatientScreens.login();
    }

    @Test
    public void userCentreListOpensDetailAndAddScreen() {
        PatientListActivity list = list(PatientActionContants.ACTION_PATIENT_LIST_V1);
        assertTrue(names(list).containsAll(Arrays.asList("张三", "李秀英", "张小宝")));

        // tapRow clicks the row whose name view matches. The detail intent carries that row's
        // PatientListRes, id 2 for 李秀英.
        tapRow(list.findViewById(R.id.patLvList), "李秀英", R.id.patTvListItemName);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(list.getPackageName() + ".patient.v1.PatientDetailActivity", detail.getAction());
        assertEquals(2, detail.<PatientListRes>getParcelableExtra("patientDetail").getPatId());

        // The add screen is asked to allow adding a card, through the patientCanAddCardFlag extra.
        tap(list, R.id.patRcbListAdd);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(list.getPackageName() + ".patient.v1.PatientAddActivity", add.getAction());
        assertTrue(add.getBooleanExtra("patientCanAddCardFlag", false));
    }

    @Test
    public void selectModeReturnsTheTappedPatient() {
        PatientListActivity list = list(PatientActionContants.ACTION_PATIENT_LIST_FOR_SELECT_V1);
        // In select mode the tap finishes the list with RESULT_OK. It returns the full row: the
        // unmasked id number, the default flag and the default card.
        tapRow(list.findViewById(R.id.patLvList), "张三", R.id.patTvListItemName);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        PatientListRes patient = shadowOf(list).getResultIntent().getParcelableExtra("patientDetail");
        assertEquals("370812199003071239", patient.getIdCardNo());
        assertEquals("Y", patient.getDefaultPatFlag());
        assertEquals("A0001", patient.getPatCardNo());
        // Selecting a patient returns the result and opens no further screen.
        assertFalse(shadowOf(list).getNextStartedActivity() != null);
    }
}
