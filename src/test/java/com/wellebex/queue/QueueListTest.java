/*
 * Robolectric tests of the queue list screen against the stub server. The screen opens for one
 * patient and shows an update-time header row followed by queue rows. It refreshes on a pull
 * gesture, and it has empty and failure views. A settings dialog sets or cancels a call reminder.
 * Before each test the user logs in, and the test waits for a patient config value to load.
 * HospitalServer.call switches the stub's queue endpoint down and back up.
 */
package com.wellebex.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.QueueActionContants;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.queue.v1.activity.QueueListActivity;
import com.wellebex.queue.v1.dialog.QueueSettingDialog;
import com.wellebex.stub.server.HospitalServer;
import com.wellebex.ui.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QueueListTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        TestServer.login();
        TestServer.waitFor(() -> DynamicConfigUtil.getSysConfig("patient", "3", "reminderQueryQueueCall") != null);
    }

    /** The list of a patient, as the queue panel opens it; waits for rows if asked. */
    private static QueueListActivity open(long patId, boolean rows) {
        QueueListActivity activity = Robolectric.buildActivity(QueueListActivity.class, new Intent(QueueActionContants
                .ACTION_QUEUE_LIST_V1.val()).putExtra("patName", "张三").putExtra("patId", patId)).setup().get();
        // With rows false the wait passes at once; otherwise it polls until the header row's text
        // is non-empty.
        TestServer.waitFor(() -> !rows || !text(activity, 0, 0).isEmpty());
        return activity;
    }

    /** Row i of the list (0 is the update-time header). */
    private static View row(QueueListActivity activity, int i) {
        ListView list = activity.findViewById(R.id.queueLvListContent);
        // Each call builds a fresh view from the adapter, so it shows the current data.
        return list.getAdapter().getView(i, null, list);
    }

    /** Row i's text in view id (0: the row itself), "" when hidden. */
    private static String text(QueueListActivity activity, int i, int id) {
        // An id of 0 means row i itself, which must then be a TextView, as the header is.
        TextView view = id == 0 ? (TextView) row(activity, i) : row(activity, i).findViewById(id);
        // Hidden views read as "", so tests can assert an empty string for something not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static int calledNumber(QueueListActivity activity) {
        // The label is stripped from row 1's current-call text, and the rest is parsed; a hidden
        // view gives "" and parseInt throws.
        return Integer.parseInt(text(activity, 1, R.id.queueTvItemCurrent).replace("当前叫号: ", ""));
    }

    private static void remind(QueueListActivity activity, int i, boolean voice) {
        row(activity, i).findViewById(R.id.queueBtnItemRemind).performClick();
        QueueSettingDialog dialog = (QueueSettingDialog) ShadowDialog.getLatestDialog();
        if (!voice) {
            // Clicking the voice toggle switches it from its shown state before confirming.
            dialog.getCustomView().findViewById(R.id.queueTbSettingVoice).performClick();
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void listShowsRecordsAndPullingShowsTheNextCalledNumber() {
        QueueListActivity activity = open(1, true);
        assertTrue(text(activity, 0, 0).startsWith("更新时间: " + Handler_Time.getInstance().getYYYYMMDD() + " "));
        assertEquals("心血管内科 王建国(专家门诊)", text(activity, 1, R.id.queueTvItemTitle));
        assertEquals("我的号: 12 候诊", text(activity, 1, R.id.queueTvItemMine));
        int called = calledNumber(activity);
        // My number is 12, so with called number c the count ahead is 11 - c; for example, c = 5
        // gives 6.
        assertEquals("前面还有" + (11 - called) + "人", text(activity, 1, R.id.queueTvItemBefore));
        assertTrue(activity.findViewById(R.id.wellebexNoticeView).isShown());

        View pull = activity.findViewById(R.id.queueLvList);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A touch down at y 10, two moves and an up at y 400 make a 390-pixel downward drag on
            // the pull view.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        // The refresh must show the called number one higher than before the pull.
        TestServer.waitFor(() -> calledNumber(activity) == called + 1);

        // Clearing user info makes the open list finish.
        WellebexUserManager.clearUserInfo();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyListShowsNoQueueAndAFailedLoadReloadsOnTap() {
        // Patient 2 has no queue records, so only the empty view is expected.
        QueueListActivity empty = open(2, false);
        TestServer.waitFor(() -> empty.findViewById(R.id.wholeEmptyView).isShown());
        assertEquals("该就诊人当前没有排队信息", ((TextView) empty.findViewById(R.id.wholeEmptyText)).getText().toString());

        // With the stub's queue endpoint down, the load fails and the failure view shows.
        HospitalServer.call("/stub/queue/down", new JSONObject().fluentPut("down", true));
        QueueListActivity failed = open(1, false);
        View failView = failed.findViewById(R.id.wholeFailView);
        TestServer.waitFor(failView::isShown);
        HospitalServer.call("/stub/queue/down", new JSONObject().fluentPut("down", false));
        // The looper is advanced one second so pending main-thread work runs before the retry tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        failView.performClick();
        // Tapping the failure view hides it at once, before the reload completes.
        assertFalse(failView.isShown());
        // More than one row means at least one record beyond the header.
        TestServer.waitFor(() -> ((ListView) failed.findViewById(R.id.queueLvListContent)).getCount() > 1);
        assertFalse(text(failed, 1, R.id.queueTvItemTitle).isEmpty());
    }

    @Test
    public void reminderKeepsTheChosenRingTypeUntilCancelledAndARefusalShowsTheMessage() {
        QueueListActivity activity = open(1, true);
        remind(activity, 1, false);
        // With voice switched off, the reminder shows vibration, and the button turns into cancel.
        TestServer.waitFor(() -> "已设提醒: 振动".equals(text(activity, 1, R.id.queueTvItemNotify)));
        assertEquals("取消提醒", text(activity, 1, R.id.queueBtnItemRemind));

        // A second tap cancels without a dialog, which restores the button label and hides the
        // notify text.
        row(activity, 1).findViewById(R.id.queueBtnItemRemind).performClick();
        TestServer.waitFor(() -> "设置提醒".equals(text(activity, 1, R.id.queueBtnItemRemind)));
        assertEquals("", text(activity, 1, R.id.queueTvItemNotify));

        // Row 2's number has already been called, so the server refuses the reminder with a toast.
        remind(activity, 2, true);
        TestServer.waitFor(() -> "该号已叫到, 无需设置提醒".equals(ShadowToast.getTextOfLatestToast()));
    }
}
