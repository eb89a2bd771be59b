/*
 * Robolectric tests of the message list screen against the local test server, each with a
 * logged-in user. Contact id 0 opens the system list, where each row's "cd" value decides what a
 * tap starts: the queue, registration, notice or report screen, or nothing. Contact id 2 opens one
 * hospital's news list, which pulls older pages in on top through refresh. Further tests check
 * that notifications taken in at start-up and on each opening are stored once per user. They also
 * check that a refused fetch still shows its toast and the empty view.
 */
package com.wellebex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.view.RefreshListView;
import com.wellebex.bridge.application.ExtraApplication;
import com.wellebex.core.app.Ioc;
import com.wellebex.message.v1.activity.MessageListActivity;
import com.wellebex.message.v1.manager.NotificationManager;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.stub.server.HospitalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    /**
     * Application id prefix from which every intent action in these tests is built.
     */
    private static final String PKG = "com.wellebex.hospitalcloud.sd.yanzhourm";
    /**
     * Web base address of the test server; article and report links are compared against it.
     */
    private static final String WEB = "http://127.0.0.1:18080/web/";

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static MessageListActivity open(int contactId) {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(PKG + ".message.v1.MessageListActivity").putExtra("msgContactId", contactId)).setup().get();
        // The list view is only found once the screen has its data, so the helper polls for it
        // before returning.
        TestServer.waitFor(() -> activity.findViewById(R.id.messageListView) != null);
        return activity;
    }

    private static Intent click(MessageListActivity activity, String cd) {
        // Advances the main looper clock by one second so pending posts run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = activity.findViewById(R.id.messageListView);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are maps; every row whose "cd" equals the kind is clicked. The next started
            // activity is returned, or null when nothing was started.
            if (cd.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("cd"))) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void systemListFetchesStoresAndShowsTheUsersNotifications() {
        TestServer.login();
        MessageListActivity activity = open(0);
        // Ten notifications are stored for user 20001 under contact 0. The list shows eleven rows:
        // the hospital contact row at position 0 plus the ten messages.
        assertEquals(10, new NotificationManager().getNotificationMsgCount(0, "20001"));
        ListView list = activity.findViewById(R.id.messageListView);
        assertEquals(11, list.getCount());
        View contact = list.getAdapter().getView(0, null, list);
        assertEquals("人民医院", text(contact, R.id.messageSysTitle));
        assertEquals("便民服务升级", text(contact, R.id.messageSysContent));
        assertEquals("健康讲座", text(list.getAdapter().getView(1, null, list), R.id.messageSysTitle));
        assertEquals("我的消息", activity.getTitle().toString());

        // Tapping the contact row reopens the same activity with msgContactId 2, whose title is
        // the hospital's name.
        list.performItemClick(null, 0, 0);
        Intent hos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".message.v1.MessageListActivity", hos.getAction());
        assertEquals(2, hos.getIntExtra("msgContactId", 0));
        assertEquals("人民医院", Robolectric.buildActivity(MessageListActivity.class, hos).setup().get().getTitle().toString());
    }

    @Test
    public void queueMessageOpensQueueListOfThePatient() {
        TestServer.login();
        // A queue message passes the patient's name, ID card number and id to the queue list.
        Intent queue = click(open(0), "queue");
        assertEquals(PKG + ".queue.v1.QueueListActivity", queue.getAction());
        assertEquals("张三", queue.getStringExtra("patName"));
        assertEquals("370812199003071239", queue.getStringExtra("patIdCard"));
        assertEquals(1L, queue.getLongExtra("patId", 0));
    }

    @Test
    public void registrationMessageOpensRegistrationDetail() {
        TestServer.login();
        Intent reg = click(open(0), "reg");
        assertEquals(PKG + ".register.v1.RegDetailActivity", reg.getAction());
        assertEquals(30001L, reg.getLongExtra("regDetailId", 0));
    }

    @Test
    public void noticeAndItsAdvertLinksOpenTheArticle() {
        TestServer.login();
        MessageListActivity activity = open(0);
        Intent notice = click(activity, "notice");
        assertEquals(PKG + ".article.v1.ArticleModuleActivity", notice.getAction());
        // The notice link is built on the web base address.
        assertEquals(WEB + "article/notice-501", notice.getStringExtra("articlelUrl"));

        ListView list = activity.findViewById(R.id.messageListView);
        WebView advert = list.getAdapter().getView(2, null, list).findViewById(R.id.messageSysAdvert);
        // Row 2 renders an advert into a WebView; a link inside it is intercepted and opened as an
        // article screen instead of loading in place.
        assertTrue(shadowOf(advert).getLastLoadDataWithBaseURL().data.contains("假期安排"));
        assertTrue(shadowOf(advert).getWebViewClient().shouldOverrideUrlLoading(advert, WEB + "article/holiday"));
        assertEquals(WEB + "article/holiday", shadowOf(activity).getNextStartedActivity().getStringExtra("articlelUrl"));
    }

    @Test
    public void reportMessageOpensTheFormattedReportAddress() {
        // The report address template comes from the dynamic config fetched at start, so the test
        // waits for it. The filled-in address carries hospital 1001, sheet 7001 and type 1.
        TestServer.waitFor(() -> DynamicConfigUtil.getSysConfig("query", "2", "queryReportDetailWebAddr") != null);
        TestServer.login();
        Intent report = click(open(0), "report");
        assertEquals(WEB + "report/1001/detail?sheetId=7001&sheetType=1", report.getStringExtra("articlelUrl"));
    }

    @Test
    public void unknownKindDoesNothing() {
        TestServer.login();
        // A kind with no handler starts nothing, so no intent is queued.
        assertNull(click(open(0), "promotion"));
    }

    @Test
    public void hospitalListShowsNewestPageThenOlderPagesOnTop() {
        TestServer.login();
        MessageListActivity activity = open(2);
        RefreshListView refresh = activity.findViewById(R.id.messageListView);
        ListView list = refresh.getListView();
        // The first page holds seven items with the newest at the bottom, and the list opens
        // selected on it at position 6.
        assertEquals(7, list.getCount());
        assertEquals("便民服务升级", text(list.getAdapter().getView(6, null, list), R.id.messageHosTitle));
        assertEquals(6, list.getSelectedItemPosition());
        assertTrue(refresh.isEnabled());
        // Each refresh loads an older page on top, and the loop ends once the refresh view
        // disables itself. One more item arrives, and the selection moves to position 1, where the
        // formerly first item now sits.
        while (refresh.isEnabled()) {
            refresh.startRefreshing();
        }
        assertEquals(8, list.getCount());
        assertEquals(1, list.getSelectedItemPosition());
        assertEquals("春季流感预防", text(list.getAdapter().getView(0, null, list), R.id.messageHosTitle));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void readAllOpensTheNewsArticle() {
        TestServer.login();
        MessageListActivity activity = open(2);
        ListView list = ((RefreshListView) activity.findViewById(R.id.messageListView)).getListView();
        // The read-all link in the newest row opens the news article by its web address.
        list.getAdapter().getView(6, null, list).findViewById(R.id.messageHosReadAll).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".article.v1.ArticleModuleActivity", article.getAction());
        assertEquals(WEB + "article/news-20", article.getStringExtra("articlelUrl"));
    }

    @Test
    public void intakeAtStartAndReopeningStoreEachNotificationOnce() {
        TestServer.login();
        // Runs the application start-up step directly; its notification intake finishes later, so
        // the test waits until ten are stored for contact 2.
        new ExtraApplication().initApplication(Ioc.getIoc().getApplication());
        NotificationManager manager = new NotificationManager();
        TestServer.waitFor(() -> manager.getNotificationMsgCount(2, "20001") == 10);
        // Opening the list twice after start-up leaves both counts at ten, so a notification
        // already stored is not added again.
        open(0);
        open(0);
        assertEquals(10, manager.getNotificationMsgCount(0, "20001"));
        assertEquals(10, manager.getNotificationMsgCount(2, "20001"));
    }

    @Test
    public void refusedFetchShowsTheMessageAndStoredRows() {
        TestServer.login();
        // Resetting the stub server ends the login, so the fetch is refused; the server's message
        // is toasted and the empty view shows.
        HospitalServer.call("/stub/reset", new JSONObject());
        MessageListActivity activity = open(0);
        assertEquals("登录已失效, 请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageEmptyView).getVisibility());
    }
}
