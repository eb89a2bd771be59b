/*
 * Robolectric tests of the department doctor screen, which has two tabs. One is an expert list
 * grouped by clinic; the other is a paged all-doctors list. The tests check the rows loaded from
 * the test server and the intents that row taps start. A table-driven test resolves each intent
 * action of this area to the activity class that handles it.
 */
package com.wellebex.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.office.v1.activity.HosOffDocActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HosOffDocActivityTest {
    private static final String PKG = "com.wellebex.hospitalcloud.sd.yanzhourm";

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void expertAndDoctorListsLoadAndOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(HosOffDocActivity.class, new Intent(PKG + ".hosintro.v1.HosOffDocActivity")).setup().get();
        ListView experts = activity.findViewById(R.id.offDocLvExpert);
        // Rows load asynchronously, so the test waits for any row before counting.
        TestServer.waitFor(() -> experts.getCount() > 0);
        // each clinic's general entry, then its experts: 201 + 301, 302; 202 + 301; 203 + 304; 204 + 306
        assertEquals(9, experts.getCount());
        View general = experts.getAdapter().getView(0, null, experts);
        assertEquals("普通门诊|挂号量 1200", text(general, R.id.expertSchDocNameView) + "|" + text(general, R.id.regNumView));
        View expert = experts.getAdapter().getView(1, null, experts);
        assertEquals("王建国|主任医师|擅长: 冠心病、高血压", text(expert, R.id.expertSchDocNameView) + "|"
                + text(expert, R.id.expertSchDocTitleView) + "|" + text(expert, R.id.expertSchGoodAtView));
        // Tapping an expert opens doctor detail with the doctor's id and the clinic's section
        // name.
        experts.performItemClick(expert, 1, 1);
        Intent doc = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".hosintro.v1.HosDocDetailActivity", doc.getAction());
        assertEquals(301, doc.getLongExtra("docId", 0));
        assertEquals("心血管内科", doc.getStringExtra("sectionName"));

        // Switching tabs hides the expert list and shows the paged list, which starts refreshing;
        // the test waits for that to finish.
        activity.findViewById(R.id.offDocTabAll).performClick();
        RefreshAndMoreListView all = activity.findViewById(R.id.offDocLvAll);
        assertTrue(all.isShown() && !experts.isShown());
        TestServer.waitFor(() -> !all.isRefreshing());
        ListView docs = all.getListView();
        // The count is the nine doctors plus one further row.
        assertEquals(9 + 1, docs.getCount());
        View row = docs.getAdapter().getView(8, null, docs);
        assertEquals("吴心|消化内科|挂号量 90", text(row, R.id.expertListDocNameView) + "|" + text(row, R.id.expertListDocOffView)
                + "|" + text(row, R.id.expertListAttentionNumView));
        // Row 8, the ninth doctor, opens detail for doctor 309.
        docs.performItemClick(row, 8, 8);
        assertEquals(309, shadowOf(activity).getNextStartedActivity().getLongExtra("docId", 0));
    }

    @Test
    public void generalEntryOpensTheDepartmentSchedule() {
        // Built without an intent action, unlike the first test.
        Activity activity = Robolectric.buildActivity(HosOffDocActivity.class).setup().get();
        ListView experts = activity.findViewById(R.id.offDocLvExpert);
        TestServer.waitFor(() -> experts.getCount() > 0);
        // Following the grouping above, row 7 is the general entry of clinic 204; a general entry
        // opens the department schedule instead of a doctor.
        experts.performItemClick(null, 7, 0);
        Intent dept = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".register.v1.RegOffSchActivity", dept.getAction());
        assertEquals(204, dept.getLongExtra("clinicId", 0));
        assertEquals("普通外科门诊", dept.getStringExtra("clinicName"));
    }

    @Test
    public void routesOfThisAreaReachTheirScreens() {
        // Pairs of action suffix and expected class suffix. Each action is appended to the
        // application id and each class name to "com.wellebex.". The register schedule action and
        // the doctor detail action both resolve to DocDetailActivity.
        String[] routes = {".hosintro.v1.HosOffDocActivity", "office.v1.activity.HosOffDocActivity", ".hosintro.v1.HosDocDetailActivity",
                "doctor.v1.activity.DocDetailActivity", ".register.v1.RegOffSchActivity", "doctor.v1.activity.DocDetailActivity",
                ".user.v1.MyDocListActivity", "doctor.v1.activity.MyDocListActivity", ".search.v1.SearchMainActivity",
                "search.v1.activity.SearchMainActivity", ".search.v1.SearchMoreActivity", "search.v1.activity.SearchMoreActivity"};
        // Steps by two, so routes[i] is the action and routes[i + 1] the class.
        for (int i = 0; i < routes.length; i += 2) {
            // resolveActivity matches the manifest's intent filters. An action with no match gives
            // null, and the test then fails with a NullPointerException instead of an assertion
            // error.
            assertEquals("com.wellebex." + routes[i + 1], RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(new Intent(PKG + routes[i]), 0).activityInfo.name);
        }
    }
}
