/*
 * Robolectric tests drive the card recharge flow against the stub hospital server. The entry
 * screen shows the default patient's card, and the detail screen shows identity and balance. The
 * pay screen checks the amount and hands off to an online pay web page. Other tests exercise the
 * card pay button of a PayFragment hosted in the recharge pay activity. Order state lives on the
 * stub and is flipped through HospitalServer.call, so each flow sees "unpaid" first and succeeds
 * only after that call.
 */
package com.wellebex.pay;

import static com.wellebex.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.cardrecharge.v1.activity.*;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.pay.activity.PayWebViewActivity;
import com.wellebex.pay.v1.fragment.PayFragment;
import com.wellebex.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** The recharge tile: patient and card, balance, amount, online pay page; and medical-card pay in the v1 pay panel. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends PayScreens {
    /**
     * These are the detail screen's views, read together by texts; the notice bar comes last, so
     * its content ends the joined string.
     */
    private static final int[] DETAIL = {R.id.recTvDetailName, R.id.recTvDetailIdNum, R.id.recTvDetailAccoutType,
            R.id.recTvDetailAccout, R.id.recTvDetailBalance, R.id.wellebexNoticeView};

    /** The home grid tile's screen with the default patient's default card. */
    private static RechargeMainActivity entry() {
        // Waiting for the default card text ensures the card has loaded before any later tap
        // relies on it.
        RechargeMainActivity main = open(RechargeMainActivity.class, new Intent(".cardrecharge.v1.RechargeMainActivity"));
        waitFor(() -> texts(main, R.id.patSelectTvCard).equals("就诊卡 A0001"));
        return main;
    }

    private static RechargeActivity detail(RechargeMainActivity main) {
        tap(main, R.id.patSelectBtnSearch);
        // Robolectric does not launch started intents, so the detail action's intent is taken from
        // the queue and opened by hand.
        RechargeActivity detail = open(RechargeActivity.class, started(".cardrecharge.v1.RechargeActivity"));
        // The balance view gains the currency sign only once the detail data has arrived.
        waitFor(() -> texts(detail, DETAIL).contains("￥"));
        return detail;
    }

    /** The card row's list once a patient is chosen on the select list (0: the shown one). */
    private static ListView cards(RechargeMainActivity main, long patId, String card) {
        // A patId of 0 keeps the patient already shown and skips the selection step.
        if (patId > 0) {
            tap(main, R.id.patSelectBtnSelect);
            PatientListRes patient = new PatientListRes();
            patient.setPatId(patId);
            patient.setPatName("某");
            // The select screen's result is fed back with code -1, which is Activity.RESULT_OK. It
            // carries a patient that holds only an id and a name.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, -1,
                    new Intent().putExtra("patientDetail", patient));
        }
        waitFor(() -> texts(main, R.id.patSelectTvCard).equals(card));
        // An empty expected card text means the patient has no card to offer, so there is no list
        // to return.
        if (card.isEmpty()) {
            return null;
        }
        tap(main, R.id.patSelectContainerCard);
        // The card choices are the list inside the dialog that appears after tapping the card row.
        return dialog().findViewById(R.id.wellebexDialogList);
    }

    /** The online pay page, closed by the callback address (or back, once a certificate error is refused) and the status query 3 s later. */
    private static void payOnline(RechargePayActivity pay, boolean back) {
        tap(pay, R.id.payBtnOnline);
        PayWebViewActivity page = open(PayWebViewActivity.class, started(".pay.PayWebViewActivity"));
        WebView web = page.findViewById(R.id.payWebview);
        // The page is loaded from data, not from a URL, and must show the 100 entered by the
        // caller, formatted to two decimals.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("金额: ￥100.00"));
        if (back) {
            boolean[] proceeded = {false};
            // The handler records whether proceed was called, so the test can check that the page
            // refuses an untrusted certificate.
            shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void proceed() {
                    proceeded[0] = true;
                }
            }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1:18080/pay"));
            assertEquals("该网站的安全证书不受信任, 已停止加载", confirm());
            assertFalse(proceeded[0]);
            // Back is pressed only after the refusal dialog has been confirmed.
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            // Navigating to the callback address is how the page is told the payment step ended.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.pay-callback.example/?orderId=7003");
        }
        // Three seconds of looper time lets the delayed status query run before the page is
        // expected to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(page::isFinishing);
    }

    /** The v1 pay panel of a registration's order (as its detail holds it), card pay tapped. */
    private static RechargePayActivity payByCard(long patId, long pcId, long orderId, String toast) {
        RechargePayActivity host = open(RechargePayActivity.class, new Intent());
        PayFragment pay = new PayFragment();
        // The arguments mirror what a registration's detail passes: patient, card, order and
        // business type 1.
        pay.setArguments(new Intent().putExtra("patientId", patId).putExtra("patientCardId", pcId)
                .putExtra("payOrderId", orderId).putExtra("payBizType", 1).getExtras());
        host.getSupportFragmentManager().beginTransaction().add(R.id.recPayContainer, pay).commit();
        // executePendingTransactions attaches the fragment now, so its card pay button exists in
        // the host before the tap.
        host.getSupportFragmentManager().executePendingTransactions();
        tap(host, R.id.payBtnMedCard);
        // A null toast means the caller checks the outcome itself, either as a dialog or as the
        // host finishing.
        if (toast != null) {
            toast(toast);
        }
        return host;
    }

    @Test
    public void tileRechargesTheCardOnceTheOrderIsPaid() {
        RechargeActivity detail = detail(entry());
        assertEquals("张三|3708**********1239|就诊卡|A0001|￥50.00|充值金额将存入就诊卡", texts(detail, DETAIL));
        tap(detail, R.id.recBtnRecharge);
        IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // The recharge is started for a result with request code 1001, which the test later
        // answers by hand.
        assertEquals(1001, request.requestCode);
        RechargePayActivity pay = open(RechargePayActivity.class, request.intent);
        assertEquals("就诊卡 A0001|￥50.00", texts(pay, R.id.recPayTvCard, R.id.recPayTvBalance));
        tap(pay, R.id.recPayBtnNext);
        // Tapping next with no amount is refused, and the toast states the allowed range.
        toast("请输入0.01至5000元的充值金额");
        ((TextView) pay.findViewById(R.id.recPayEtAmount)).setText("100");
        tap(pay, R.id.recPayBtnNext);
        waitFor(() -> pay.findViewById(R.id.payTvFee) != null);
        // The fee shows two decimals and the card pay button is GONE (8), so for a recharge only
        // online pay is offered: "￥100.00" + 8.
        assertEquals("￥100.00" + View.GONE, texts(pay, R.id.payTvFee) + pay.findViewById(R.id.payBtnMedCard).getVisibility());
        payOnline(pay, false);
        // With the order still unpaid, the pay screen stays open and a freshly opened detail still
        // shows 50.00.
        toast("订单未支付");
        assertFalse(pay.isFinishing());
        assertTrue(texts(detail(entry()), DETAIL).contains("￥50.00"));

        // Marking order 7003 paid on the stub changes the result of the next status query.
        HospitalServer.call("/stub/pay/paid", new JSONObject().fluentPut("orderId", 7003));
        payOnline(pay, true);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The pay result is delivered to the detail screen by hand, and the detail then reloads to
        // show 50.00 + 100 = 150.00.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(detail, DETAIL).contains("￥150.00"));
    }

    @Test
    public void onlyCardsInState2Or3AreOfferedAnd3OnlyShowsTheBalance() {
        RechargeMainActivity main = entry();
        // Row 1 of the current patient's card list is picked, and that card's detail hides both
        // the recharge button and the notice bar.
        tap(cards(main, 0, "就诊卡 A0001"), 1);
        RechargeActivity detail = detail(main);
        assertEquals("￥120.50" + View.GONE + View.GONE, texts(detail, R.id.recTvDetailBalance)
                + detail.findViewById(R.id.recBtnRecharge).getVisibility() + detail.findViewById(R.id.wellebexNoticeView).getVisibility());
        // Choosing patient 3 shows card M3001, and its list offers exactly one card.
        ListView cards = cards(main, 3, "医保卡 M3001");
        assertEquals(1, cards.getCount());
        tap(cards, 0);
        // Patient 2 leaves the card text empty, and a dialog asks the user to bind a card first.
        cards(main, 2, "");
        assertEquals("请先为就诊人绑定就诊卡", confirm());
        // Searching with no card chosen is refused with a toast.
        tap(main, R.id.patSelectBtnSearch);
        toast("请先选择就诊卡");
    }

    @Test
    public void cardPayChecksTheCardsAuthorisationThenPaysThroughTheParent() {
        // While order 7001 is unpaid, both patient and card pairs end in the unpaid toast.
        payByCard(1, 1, 7001, "订单未支付");
        payByCard(3, 4, 7001, "订单未支付");
        HospitalServer.call("/stub/pay/paid", new JSONObject().fluentPut("orderId", 7001));
        // Once the order is paid, card pay finishes the host with RESULT_OK.
        RechargePayActivity host = payByCard(1, 1, 7001, null);
        waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());

        // Card 2 is not authorised, so a dialog explains this before the authentication screen is
        // started.
        host = payByCard(1, 2, 7002, null);
        assertEquals("就诊卡尚未授权, 请验证预留手机号后支付", confirm());
        Intent auth = shadowOf(host).getNextStartedActivityForResult().intent;
        // The expected text joins the last segment of the action, the card id 2 and the reserved
        // phone number.
        assertEquals("PatientCardAuthenticateActivity2" + 13800138000L, auth.getAction().substring(auth.getAction().lastIndexOf('.') + 1)
                + auth.getLongExtra("patientCardId", 0) + auth.getStringExtra("patientCardPhoneNo"));
        // A successful authentication retries the payment, which reports unpaid because order 7002
        // was never marked paid.
        shadowOf(host).receiveResult(auth, Activity.RESULT_OK, null);
        toast("订单未支付");
        // Patient ids 0 and 2 are told to choose another payment method.
        payByCard(0, 1, 7002, "请选择其他支付方式");
        payByCard(2, 1, 7002, "请选择其他支付方式");
    }
}
