/*
 * Tests the followed-doctor list against HospitalServer. follow sends the given doctor ids as the
 * followed list of user 20001 through HospitalServer.call. open builds the list screen and waits
 * for its first refresh to end, and text reads a TextView under any view. The list's count
 * includes one footer row, so 7 + 1 means seven doctors plus the footer.
 */
package com.wellebex.doctor;

import static com.wellebex.doctor.DocDetailActivityTest.PKG;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.doctor.v1.activity.MyDocListActivity;
import com.wellebex.stub.server.HospitalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyDocListActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    static void follow(Integer... docIds) {
        JSONObject param = new JSONObject();
        param.put("usId", "20001");
        param.put("docIds", Arrays.asList(docIds));
        HospitalServer.call("/stub/hos/follow", param);
    }

    /**
     * Returns the controller rather than the activity, so a test can drive lifecycle steps such as
     * pause and resume.
     */
    static ActivityController<MyDocListActivity> open() {
        ActivityController<MyDocListActivity> controller = Robolectric.buildActivity(MyDocListActivity.class,
                new Intent(PKG + ".user.v1.MyDocListActivity")).setup();
        waitLoaded(controller.get());
        return controller;
    }

    static void waitLoaded(Activity activity) {
        // The refresh flag is checked after each looper idle, so this returns once the first load
        // has ended, whether it succeeded or failed.
        TestServer.waitFor(() -> !((RefreshAndMoreListView) activity.findViewById(R.id.myDocLvList)).isRefreshing());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void followedDoctorsLoadPageByPageAndOpenTheDoctorScreen() {
        TestServer.login();
        // With eight followed doctors, the first page shows seven and leaves one for the load-more
        // footer.
        follow(301, 302, 303, 304, 305, 306, 307, 308);
        Activity activity = open().get();
        ListView list = ((RefreshAndMoreListView) activity.findViewById(R.id.myDocLvList)).getListView();
        assertEquals(7 + 1, list.getCount());
        // While more pages remain, the footer shows the load-more text.
        assertEquals("加载更多…", text(activity.getWindow().getDecorView(), R.id.wellebexListFooterText));
        View row = list.getAdapter().getView(0, null, list);
        // Joins the row's name, title, department, speciality line and follow count with bars, so
        // one assertion covers the whole row.
        assertEquals("王建国|主任医师|心血管内科|擅长: 冠心病、高血压|36", text(row, R.id.myDocNameView) + "|" + text(row, R.id.myDocTitleView) + "|"
                + text(row, R.id.myDocOffView) + "|" + text(row, R.id.myGoodAtView) + "|" + text(row, R.id.myFollowView));

        // Clicking the footer fetches the next page. Eight rows plus the footer, with the no-more
        // text, means the list has ended.
        activity.findViewById(R.id.wellebexListFooterText).performClick();
        TestServer.waitFor(() -> list.getCount() == 8 + 1);
        assertEquals("没有更多了", text(activity.getWindow().getDecorView(), R.id.wellebexListFooterText));

        // Row 0 opens the doctor screen with its id, name and department name as extras.
        list.performItemClick(row, 0, 0);
        Intent doc = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".hosintro.v1.HosDocDetailActivity", doc.getAction());
        assertEquals(301, doc.getLongExtra("docId", 0));
        assertEquals("王建国", doc.getStringExtra("docName"));
        assertEquals("心血管内科", doc.getStringExtra("sectionName"));
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAFollowReloadsIt() {
        TestServer.login();
        // With no followed doctors, the footer shows the no-data text.
        follow();
        ActivityController<MyDocListActivity> controller = open();
        assertEquals("暂无数据", text(controller.get().getWindow().getDecorView(), R.id.wellebexListFooterText));

        // Following doctor 305 from its detail screen raises its count to 4. Pausing and resuming
        // the list screen reloads it, and it then shows that one doctor with the new count.
        Activity doc = DocDetailActivityTest.open(".hosintro.v1.HosDocDetailActivity", 305, 0, "刘洋");
        doc.findViewById(R.id.docDetailFollowView).performClick();
        TestServer.waitFor(() -> "4".equals(((TextView) doc.findViewById(R.id.docBaseTvFocusNum)).getText().toString()));
        controller.pause().resume();
        ListView list = ((RefreshAndMoreListView) controller.get().findViewById(R.id.myDocLvList)).getListView();
        TestServer.waitFor(() -> list.getCount() == 1 + 1);
        assertEquals("4", text(list.getAdapter().getView(0, null, list), R.id.myFollowView));
    }

    @Test
    public void loggedOutListShowsTheServerRefusal() {
        // Without a login the server refuses the request, and its message is shown as a toast.
        open();
        assertEquals("登录已失效, 请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
