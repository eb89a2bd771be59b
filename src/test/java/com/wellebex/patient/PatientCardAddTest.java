/*
 * Drives the card-add screen reached from a patient detail's bottom row, using the PatientScreens
 * helpers and an account logged in before each test. cardAdd opens the screen from the intent the
 * detail recorded. It waits until the card-type spinner has text and the latest dialog is no
 * longer showing, so the number field holds its loaded value. submitShows taps submit, compares
 * the MaterialDialog's text and confirms it. The tests cover picking a number on a wheel, the
 * refusals and outgoing links, and what follows a submitted number for each kind of card.
 */
package com.wellebex.patient;

import static com.wellebex.patient.PatientScreens.confirm;
import static com.wellebex.patient.PatientScreens.detail;
import static com.wellebex.patient.PatientScreens.dialogText;
import static com.wellebex.patient.PatientScreens.open;
import static com.wellebex.patient.PatientScreens.tap;
import static com.wellebex.patient.PatientScreens.text;
import static com.wellebex.patient.PatientScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.contants.TransactActionContants;
import com.wellebex.patient.v1.activity.PatientCardAddActivity;
import com.wellebex.patient.v1.activity.PatientDetailActivity;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.wheel.WheelVerticalView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientCardAddTest {

    /**
     * Runs once per class, so all three tests talk to the one server TestServer.start brings up.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * PatientScreens.login also waits for the patient config and the relation enums, which the
     * screens read when they open.
     */
    @Before
    public void login() {
        PatientScreens.login();
    }

    /** The card-add screen opened from the detail's bind-card row, once the card numbers came. */
    private static PatientCardAddActivity cardAdd(PatientDetailActivity detail) {
        // tap first idles the main looper for a second, so this tap is not dropped by the guard
        // against repeated taps.
        tap(detail, R.id.patLlDetailBottom);
        // Robolectric only records the started intent, so the screen is built by hand from it;
        // open works on a copy of that intent.
        PatientCardAddActivity cardAdd = open(PatientCardAddActivity.class, shadowOf(detail).getNextStartedActivity());
        // Both conditions are needed: a filled spinner shows the card types came, and a closed
        // dialog shows the load ended, so later reads see final values.
        TestServer.waitFor(() -> !text(cardAdd, R.id.patSpnAddCardType).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        return cardAdd;
    }

    private static void submitShows(PatientCardAddActivity cardAdd, String dialogText) {
        tap(cardAdd, R.id.patRcbAddCard);
        // The dialog appears only after the server answers, so the wait lasts until the latest
        // dialog is a MaterialDialog and not an earlier one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(dialogText, dialogText());
        confirm();
        assertTrue(cardAdd.isFinishing());
    }

    @Test
    public void cardPickedOnTheNumberWheelIsBoundAndListed() {
        // The assertions below show that 李秀英's number wheel holds A1002 as its second entry.
        PatientDetailActivity detail = detail("李秀英");
        PatientCardAddActivity cardAdd = cardAdd(detail);
        assertEquals("就诊卡", text(cardAdd, R.id.patSpnAddCardType));
        assertEquals("请点击右侧图标选择卡号", ((EditText) cardAdd.findViewById(R.id.patTvAddCardNo)).getHint().toString());

        // The icon beside the number opens a wheel dialog; index 1 is the second number, so OK
        // fills A1002.
        tap(cardAdd, R.id.patIvAddCardNo);
        ((WheelVerticalView) ShadowDialog.getLatestDialog().findViewById(R.id.patDialogWVOne)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.patDialogOK).performClick();
        assertEquals("A1002", text(cardAdd, R.id.patTvAddCardNo));
        tap(cardAdd, R.id.patRcbAddCard);
        // A successful bind finishes the screen, and the toast is checked only after that.
        TestServer.waitFor(cardAdd::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        ViewGroup cards = detail.findViewById(R.id.patCardListLllist);
        // The detail reloads its cards after the bind. The wait covers a first child that is still
        // the old row or has no number view, and ends once the new card is listed first.
        TestServer.waitFor(() -> cards.getChildAt(0).findViewById(R.id.patTvCardItemNo) != null
                && "A1002".equals(text(cards.getChildAt(0), R.id.patTvCardItemNo)));
    }

    @Test
    public void refusalBlankNumberAndTheLinks() {
        // 张三 already has A0001 bound, so the screen fills it in and shows the already-set label.
        PatientCardAddActivity cardAdd = cardAdd(detail("张三"));
        assertEquals("A0001", text(cardAdd, R.id.patTvAddCardNo));
        assertEquals(View.VISIBLE, cardAdd.findViewById(R.id.patTvAddCardSettedLabel).getVisibility());
        tap(cardAdd, R.id.patRcbAddCard);
        // The server refuses a number that is already bound, so the wait lasts until that toast
        // appears.
        TestServer.waitFor(() -> "该卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A single space counts as blank. The toast asking for a number is read without any wait,
        // so it is raised before any server call.
        type(cardAdd, R.id.patTvAddCardNo, " ");
        tap(cardAdd, R.id.patRcbAddCard);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

        // The new-card link passes the patient's id, 1 for 张三, as the patientId extra.
        tap(cardAdd, R.id.patTvgotoCardHandler);
        Intent transact = shadowOf(cardAdd).getNextStartedActivity();
        assertEquals(TransactActionContants.ACTION_PATIENT_CARD_TRANSACT_MAIN_V1.val(), transact.getAction());
        assertEquals(1, transact.getLongExtra("patientId", 0));

        tap(cardAdd, R.id.patTvCardAddGetAcount);
        // The help screen starts only after an asynchronous step, so the wait peeks until an
        // intent is queued before taking it.
        TestServer.waitFor(() -> shadowOf(cardAdd).peekNextStartedActivity() != null);
        Intent help = shadowOf(cardAdd).getNextStartedActivity();
        assertEquals(PatientActionContants.ACTION_PATIENT_CARD_HELP_V1.val(), help.getAction());
        assertEquals("http://127.0.0.1:18080/web/patient/card/help", help.getStringExtra("patientCardHelpUrl"));
    }

    @Test
    public void cardsAwaitingVerificationFollowTheirFlags() {
        PatientDetailActivity detail = detail("李秀英");
        PatientCardAddActivity cardAdd = cardAdd(detail);
        // A1001 can be verified by phone. Submitting it finishes this screen and starts the
        // verification screen with the reserved phone number.
        type(cardAdd, R.id.patTvAddCardNo, "A1001");
        tap(cardAdd, R.id.patRcbAddCard);
        TestServer.waitFor(cardAdd::isFinishing);
        Intent verify = shadowOf(cardAdd).getNextStartedActivity();
        assertEquals(PatientActionContants.ACTION_PATIENT_CARD_AUTHENTICATE_V1.val(), verify.getAction());
        assertEquals("13900000002", verify.getStringExtra("patientCardPhoneNo"));

        // The 医保卡 type: its one registered number is filled in, and it cannot be verified by phone.
        PatientCardAddActivity second = cardAdd(detail);
        // The spinner shows its choices in a popup window; performItemClick at position 1 selects
        // the second type.
        second.findViewById(R.id.patSpnAddCardType).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 1, 1);
        assertEquals("医保卡", text(second, R.id.patSpnAddCardType));
        assertEquals("M1001", text(second, R.id.patTvAddCardNo));
        // The insurance card needs verification that can't be done by phone, so a dialog sends the
        // user to the hospital window and confirming it closes the screen.
        submitShows(second, "该卡需要验证, 请持卡到医院窗口完成验证");

        PatientCardAddActivity third = cardAdd(detail);
        // Z0001 has no reserved phone number, which gives the other window dialog.
        type(third, R.id.patTvAddCardNo, "Z0001");
        submitShows(third, "该卡未预留有效手机号, 请到医院窗口办理认证");
    }
}
