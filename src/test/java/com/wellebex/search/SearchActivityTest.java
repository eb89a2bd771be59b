/*
 * Robolectric tests of global search. The main screen groups results into sections, each preceded
 * by a header row, and colours the matched keyword. Tapping a row, or a section's more link,
 * starts the matching screen through an action built from the package prefix. The more screen
 * pages through one type. Empty, blank and over-long keywords each produce their own message.
 * Robolectric does not launch intents, so the tests read them from the shadow's started queue and
 * build the more screen by hand.
 */
package com.wellebex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.search.v1.activity.SearchMainActivity;
import com.wellebex.search.v1.activity.SearchMoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Every expected action below is this prefix plus a screen path.
     */
    private static final String PKG = "com.wellebex.hospitalcloud.sd.yanzhourm";

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static Activity search(String key) {
        // The key is typed and search tapped without waiting, so each caller waits for its own
        // outcome.
        Activity activity = Robolectric.buildActivity(SearchMainActivity.class, new Intent(PKG + ".search.v1.SearchMainActivity")).setup().get();
        ((EditText) activity.findViewById(R.id.searchEtKey)).setText(key);
        activity.findViewById(R.id.searchBtnGo).performClick();
        return activity;
    }

    private static TextView view(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    private static Intent click(Activity activity, ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The built row view is passed with position as the position and 0 as the id; the next
        // started intent is returned, or null if none was started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void keywordShowsMarkedSectionsAndMorePagesThroughOneType() {
        Activity activity = search("心");
        ListView list = activity.findViewById(R.id.searchLvResult);
        TestServer.waitFor(() -> list.getCount() > 0);
        // 医生: 3 of 4 shown; 门诊: 2; 科室: 1; each after its header
        assertEquals(1 + 3 + 1 + 2 + 1 + 1, list.getCount());
        View docHeader = list.getAdapter().getView(0, null, list);
        assertEquals("医生", view(docHeader, R.id.globalSearchResultTvTitle).getText().toString());
        assertEquals(View.VISIBLE, docHeader.findViewById(R.id.globalSearchResultTvMore).getVisibility());
        // Index 4 is the second header (1 + 3), and its more link is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.globalSearchResultTvMore).getVisibility());
        Spanned name = (Spanned) view(list.getAdapter().getView(2, null, list), R.id.globalSearchDocNameView).getText();
        assertEquals("李心怡", name.toString());
        ForegroundColorSpan mark = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        // The span covers only index 1 to 2, the single matched character in the middle of the
        // name.
        assertEquals(1, name.getSpanStart(mark));
        assertEquals(2, name.getSpanEnd(mark));

        Intent doc = click(activity, list, 2);
        assertEquals(PKG + ".hosintro.v1.HosDocDetailActivity", doc.getAction());
        assertEquals(302, doc.getLongExtra("docId", 0));
        assertEquals("李心怡|心血管内科", doc.getStringExtra("docName") + "|" + doc.getStringExtra("sectionName"));
        // Index 5 is the first clinic row, after its header at 4; index 8 is the only section row,
        // after its header at 7.
        Intent dept = click(activity, list, 5);
        assertEquals(PKG + ".register.v1.RegOffSchActivity", dept.getAction());
        assertEquals("心血管内科门诊", dept.getStringExtra("clinicName"));
        assertEquals(201, dept.getLongExtra("clinicId", 0));
        Intent section = click(activity, list, 8);
        assertEquals(PKG + ".hosintro.v1.HosOffDetailActivity", section.getAction());
        assertEquals(101, section.getLongExtra("sectionId", 0));

        docHeader.findViewById(R.id.globalSearchResultTvMore).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".search.v1.SearchMoreActivity", more.getAction());
        // The more intent carries the type, title, keyword and a result count of 10.
        assertEquals("doc|医生|心|10", more.getStringExtra("searchType") + "|" + more.getStringExtra("searchTitle") + "|"
                + more.getStringExtra("searchKey") + "|" + more.getIntExtra("searchResultNum", 0));

        // The count is replaced with 3 before building, and the first page then holds three
        // doctors plus the footer.
        Activity moreActivity = Robolectric.buildActivity(SearchMoreActivity.class, more.putExtra("searchResultNum", 3)).setup().get();
        RefreshAndMoreListView moreList = moreActivity.findViewById(R.id.searchLvResult);
        // Waiting for the refresh to end ensures the first page has been loaded.
        TestServer.waitFor(() -> !moreList.isRefreshing());
        assertEquals("医生", moreActivity.getTitle().toString());
        ListView docs = moreList.getListView();
        assertEquals(3 + 1, docs.getCount());
        // The footer loads one more doctor, giving 4 + 1 rows.
        moreActivity.findViewById(R.id.wellebexListFooterText).performClick();
        TestServer.waitFor(() -> docs.getCount() == 4 + 1);
        // Position 3 is the fourth doctor, id 309, in a different department.
        Intent last = click(moreActivity, docs, 3);
        assertEquals(309, last.getLongExtra("docId", 0));
        assertEquals("吴心|消化内科", last.getStringExtra("docName") + "|" + last.getStringExtra("sectionName"));
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        Activity activity = search("骨科");
        TestServer.waitFor(() -> activity.findViewById(R.id.wholeEmptyView).isShown());
        assertEquals("没有找到相关结果", view(activity.getWindow().getDecorView(), R.id.wholeEmptyText).getText().toString());
    }

    @Test
    public void blankKeyIsRefusedAndTheServerRefusalIsShown() {
        search("  ");
        // A blank key is refused on the screen itself, so the toast is already present without
        // waiting.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // This key is 21 characters long, one over the limit; the refusal comes back from the
        // server and is waited for.
        search("心血管内科心血管内科心血管内科心血管内科心");
        TestServer.waitFor(() -> "搜索关键字不能超过20个字".equals(ShadowToast.getTextOfLatestToast()));
    }
}
