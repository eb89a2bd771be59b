/*
 * Robolectric tests of the user's registration list against the stub server. The list loads a
 * first page, pages forward with the footer, and filters by patient through a popup. Each row's
 * buttons lead to the cancel or refund form, or to the pay activity. Card pay on that screen
 * succeeds only after the stub marks the order paid, and then starts the pay success screen. A
 * separate test checks that screen's fields and its two ways out.
 */
package com.wellebex.pay;

import static com.wellebex.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.wellebex.R;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.bridge.contants.*;
import com.wellebex.cardrecharge.v1.activity.RechargePayActivity;
import com.wellebex.main.v2.activity.MainActivity;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.register.v1.activity.*;
import com.wellebex.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** My registrations (user centre), cancelling, refunding or paying one from its row, and the pay success screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends PayScreens {
    /**
     * Row views are read in this order; where the pay-info view is empty, the joined text shows
     * "||".
     */
    private static final int[] ROW = {R.id.myRegTvPatName, R.id.myRegTvCost, R.id.myRegTvDocInfo, R.id.myRegTvRegInfo,
            R.id.myRegTvStatus, R.id.myRegTvPayInfo, R.id.myRegBtn1};

    private static ActivityController<MyRegListActivity> myRegs() {
        ActivityController<MyRegListActivity> list = Robolectric.buildActivity(MyRegListActivity.class,
                new Intent(UserCenterActionContants.ACTION_USER_MYREG_V1.val())).setup();
        // The count includes the load-more footer, so 7 + 1 means seven records on the first page.
        waitFor(() -> rows(list.get()).getCount() == 7 + 1);
        return list;
    }

    private static ListView rows(MyRegListActivity list) {
        return ((RefreshAndMoreListView) list.findViewById(R.id.myRegLvList)).getListView();
    }

    private static String row(MyRegListActivity list, int i) {
        // Each call builds a fresh row view from the adapter, so reads reflect the adapter's
        // current data.
        return texts(rows(list).getAdapter().getView(i, null, rows(list)), ROW);
    }

    private static RegCancelActivity cancelFrom(MyRegListActivity list, int i) {
        // The first row button starts the cancel screen; its intent is taken from the list's
        // started queue and opened by hand.
        tap(rows(list).getAdapter().getView(i, null, rows(list)).findViewById(R.id.myRegBtn1));
        return open(RegCancelActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void pagesFilterByPatientAndARowOpensItsDetail() {
        MyRegListActivity list = myRegs().get();
        // The expected date is computed from today, three days back, and that row reads as expired
        // but still offers cancelling.
        assertEquals("张三|￥5.00|普通外科门诊  普通号|" + LocalDate.now().minusDays(3) + "  全天|已失效||取消挂号", row(list, 0));
        // The footer loads the next page, which adds one record for 8 + 1 rows.
        list.findViewById(R.id.wellebexListFooterText).performClick();
        waitFor(() -> rows(list).getCount() == 8 + 1);
        assertTrue(row(list, 7).contains(LocalDate.now().plusDays(1) + "  上午  08:00-08:30  1号|预约成功||退号"));
        tap(rows(list), 7);
        // Tapping row 7 starts the detail screen for registration 1001.
        assertEquals(1001, started(".register.v1.RegDetailActivity").getLongExtra("regDetailId", 0));

        assertEquals("全部就诊人", texts(list, R.id.myRegPatSpn));
        tap(list, R.id.myRegPatSpn);
        // Popup position 2 narrows the list to two records plus the footer.
        pick(2);
        waitFor(() -> rows(list).getCount() == 2 + 1 && row(list, 1).startsWith("李秀英|￥5.00"));
        tap(list, R.id.myRegPatSpn);
        // Position 4 picks a different patient, again with two records.
        pick(4);
        waitFor(() -> rows(list).getCount() == 2 + 1 && row(list, 0).startsWith("王五"));
    }

    @Test
    public void unpaidIsCancelledWithAReasonAndPaidOpensTheRefundForm() {
        ActivityController<MyRegListActivity> controller = myRegs();
        MyRegListActivity list = controller.get();
        // Row 6 is unpaid and shows a payment countdown of thirty minutes.
        assertTrue(row(list, 6).endsWith("  1号|待支付|请在 00:30:00 内完成支付|取消挂号"));
        RegCancelActivity cancel = cancelFrom(list, 6);
        // For the unpaid row, the form shows the cancel title, the patient and doctor, and a
        // reason prompt, with the money block GONE.
        assertEquals("取消挂号|张三|3708**********1239|赵刚|主任医师|请选择取消原因" + View.GONE, cancel.getTitle() + "|"
                + texts(cancel, R.id.regCancelTvPatName, R.id.regCancelTvPatIDCard, R.id.regCancelTvDocName,
                R.id.regCancelTvDocTitle, R.id.regCancelTvReason) + cancel.findViewById(R.id.regCancelMoneyContainer).getVisibility());
        // Submitting without a reason only toasts, and the form stays open.
        tap(cancel, R.id.regCancelBtnSubmit);
        toast("请选择原因");
        tap(cancel, R.id.regCancelTvReason);
        pick(0);
        tap(cancel, R.id.regCancelBtnSubmit);
        assertEquals("挂号已取消", confirm());
        assertTrue(cancel.isFinishing());
        // The pause and resume cycle is what gives the list a chance to reload, after which row 6
        // reads cancelled.
        controller.pause().resume();
        waitFor(() -> row(list, 6).endsWith("|已取消||取消挂号"));

        // Row 5 opens the same activity as a refund form, showing the amount, the clinic and a
        // notice about the refund route.
        RegCancelActivity refund = cancelFrom(list, 5);
        assertEquals("退号|请选择退号原因|￥5.00|普通外科门诊|退号成功后费用原路退回", refund.getTitle() + "|" + texts(refund,
                R.id.regCancelTvReason, R.id.regCancelTvMoney, R.id.regCancelTvOffName, R.id.wellebexNoticeView));
    }

    @Test
    public void unpaidRowPaysByCardOnceTheOrderIsPaidThenShowsPaySuccess() {
        startServer(); // the seeded unpaid rows, whichever test ran before
        // User info is cleared first, so the login below runs anew against the restarted server.
        WellebexUserManager.clearUserInfo();
        login();
        ActivityController<MyRegListActivity> controller = myRegs();
        MyRegListActivity list = controller.get();
        RechargePayActivity pay = payFrom(list, 4);
        // Both pay buttons are VISIBLE (0) here, unlike in the recharge case.
        assertEquals("支付|￥15.00" + View.VISIBLE + View.VISIBLE, pay.getTitle() + "|" + texts(pay, R.id.payTvFee)
                + pay.findViewById(R.id.payBtnMedCard).getVisibility() + pay.findViewById(R.id.payBtnOnline).getVisibility());
        // While order 7002 is unpaid, card pay toasts and the pay screen stays open.
        tap(pay, R.id.payBtnMedCard);
        toast("订单未支付");
        assertFalse(pay.isFinishing());
        HospitalServer.call("/stub/pay/paid", new JSONObject().fluentPut("orderId", 7002));
        tap(pay, R.id.payBtnMedCard);
        Intent paid = started(".register.v1.PaySuccessActivity");
        // The success intent carries registration 1004, order T7002, the cost as the double 15.0
        // and the channel name.
        assertEquals("1004|T7002|15.0|就诊卡支付", paid.getLongExtra("regDetailId", 0) + "|" + paid.getStringExtra("regDetailOrderId")
                + "|" + paid.getDoubleExtra("regDetailCost", 0) + "|" + paid.getStringExtra("regDetailPayChannelName"));
        assertTrue(pay.isFinishing());
        controller.pause().resume();
        // After the reload, row 4 is booked and offers a refund.
        waitFor(() -> row(list, 4).contains("|预约成功||退号"));

        RechargePayActivity unauthorised = payFrom(list, 6);
        tap(unauthorised, R.id.payBtnMedCard);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Row 6's card is not authorised, so card pay shows a dialog and the pay screen does not
        // finish.
        assertEquals("就诊卡尚未授权, 请验证预留手机号后支付", confirm());
        assertFalse(unauthorised.isFinishing());
    }

    private static RechargePayActivity payFrom(MyRegListActivity list, int i) {
        TextView btn = rows(list).getAdapter().getView(i, null, rows(list)).findViewById(R.id.myRegBtn2);
        // Checking the second button's label first confirms that the row is unpaid before it is
        // tapped.
        assertEquals("去支付", btn.getText().toString());
        tap(btn);
        RechargePayActivity pay = open(RechargePayActivity.class, shadowOf(list).getNextStartedActivity());
        // The fee view appears only once the pay panel has loaded.
        waitFor(() -> pay.findViewById(R.id.payTvFee) != null);
        return pay;
    }

    @Test
    public void paySuccessShowsTheOrderAndLeadsToTheDetailOrHome() {
        PaySuccessActivity paid = open(PaySuccessActivity.class, new Intent(RegisterActionContants.ACTION_REGISTER_PAYSUCCESS_V1.val())
                .putExtra("regDetailId", 1001L).putExtra("regDetailOrderId", "T7001").putExtra("regDetailCost", 20d)
                .putExtra("regDetailPayType", 1).putExtra("regDetailPayChannelName", "就诊卡")
                .putExtra("regDetailPayTime", "2025-06-01 10:00").putExtra("appointmentDayType", 1));
        // With these extras the self-report button is GONE (8), which is appended to the joined
        // texts.
        assertEquals("T7001|挂号费|￥20.00|2025-06-01 10:00|就诊卡|请按预约时间到院就诊" + View.GONE, texts(paid, R.id.regTvPayOrder,
                R.id.regTvPayType, R.id.regTvPayFee, R.id.regTvPayTime, R.id.regTvPayStyle, R.id.wellebexNoticeView)
                + paid.findViewById(R.id.regPayBtnSelfReport).getVisibility());
        paid.findViewById(R.id.toolbarHomeBtn).performClick();
        // The toolbar home button starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // The detail button starts the registration's detail and finishes this screen.
        tap(paid, R.id.regPayBtnDetail);
        assertEquals(1001, shadowOf(paid).getNextStartedActivity().getLongExtra("regDetailId", 0));
        assertTrue(paid.isFinishing());
    }
}
