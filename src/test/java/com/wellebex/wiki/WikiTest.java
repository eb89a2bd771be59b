/*
 * Exercises the wiki screens against the test server's fixed articles. These are the module list
 * and its paged article lists, keyword search with its popup, the article detail with share, font
 * size and favourite, and the user's followed-article list. Helpers open activities with setup and
 * read view text. They also reach the inner ListView of a RefreshAndMoreListView and tap rows
 * after moving the clock. A detail intent is reduced to "id|board|name", so one string comparison
 * checks where a row leads. Some tests first set preferences, the debug server config or server
 * data through HospitalServer.
 */
package com.wellebex.wiki;

import static com.wellebex.TestServer.waitFor;
import static com.wellebex.user.UserAccountTest.PKG;
import static com.wellebex.user.UserAccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.view.RefreshAndMoreListView;
import com.wellebex.main.v2.activity.MainActivity;
import com.wellebex.menu.v1.config.DebugConfig;
import com.wellebex.stub.server.HospitalServer;
import com.wellebex.wiki.v1.activity.MyWikiListActivity;
import com.wellebex.wiki.v1.activity.WikiArticleDetailActivity;
import com.wellebex.wiki.v1.activity.WikiArticleListActivity;
import com.wellebex.wiki.v1.activity.WikiModuleListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The wiki tile (modules, paged articles, search popup), the article detail and the user's followed articles. */
@RunWith(RobolectricTestRunner.class)
public class WikiTest {
    /**
     * Login-lost toast text, compared in two tests where a request is made without a valid login.
     */
    private static final String LOGIN_LOST = "登录已失效, 请重新登录";

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * setup takes the activity through create, start, post-create, resume and visible before it is
     * returned.
     */
    static Activity open(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Accepts an activity or a view as root, so whole screens, row views and popup content share
     * one reader. Any other root type throws ClassCastException.
     */
    static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static ListView list(Activity activity, int id) {
        // Counts and taps must go to the inner list. Its count includes one extra row, whose
        // footer text loads the next page, hence the 7 + 1 and 8 + 1 counts below.
        return ((RefreshAndMoreListView) activity.findViewById(id)).getListView();
    }

    static Intent tap(Activity activity, ListView list, int position) {
        // Moves the clock one second, as click does, so consecutive taps are not debounced. The
        // clicked view is null with id 0, so the app must act on the position alone. Returns the
        // next started intent, or null if the tap started nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String article(Intent detail) {
        assertEquals(PKG + ".wiki.v1.WikiArticleDetailActivity", detail.getAction());
        // A missing id or board reads as 0. The id key includes its trailing semicolon, the same
        // key detail uses.
        return detail.getLongExtra("wikiArticleId;", 0) + "|" + detail.getLongExtra("wikiBoardId", 0) + "|" + detail.getStringExtra("wikiArticleName");
    }

    static Activity detail(long id) {
        // Opens an article's detail directly in board 1, bypassing the lists.
        return open(WikiArticleDetailActivity.class, new Intent(PKG + ".wiki.v1.WikiArticleDetailActivity")
                .putExtra("wikiArticleId;", id).putExtra("wikiBoardId", 1L));
    }

    static TextView title(Activity detail) {
        // The title view is absent until the article is shown, so this waits for it before
        // returning it.
        waitFor(() -> detail.findViewById(R.id.articleTitleTextView) != null);
        return detail.findViewById(R.id.articleTitleTextView);
    }

    static Dialog sheet(Activity detail) {
        // Waits until the latest dialog is the share sheet, i.e. it contains the send button, then
        // returns that dialog.
        click(detail.findViewById(R.id.toolbarMoreBtn));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.shareSheetBtnSend) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void modulesOpenTheirPagedArticlesAndARowOpensTheDetail() {
        Activity wiki = open(WikiModuleListActivity.class, new Intent(PKG + ".wiki.v1.WikiModuleListActivity"));
        ListView modules = wiki.findViewById(R.id.wikiModuleLvList);
        // Three modules: position 0 is the heart module and position 2 the food one, whose
        // classify id is 211.
        waitFor(() -> modules.getCount() == 3);
        assertEquals("心脑血管", text(modules.getAdapter().getView(0, null, modules), R.id.wikiModuleTvName));
        Intent food = tap(wiki, modules, 2);
        assertEquals(211, food.getLongExtra("wikiArticleClassifyId", 0));
        Intent heart = tap(wiki, modules, 0);
        assertEquals(PKG + ".wiki.v1.WikiArticleListActivity", heart.getAction());

        Activity host = open(WikiArticleListActivity.class, heart);
        // The article list shows the tapped module's name as its title.
        assertEquals("心脑血管", host.getTitle().toString());
        ListView list = list(host, R.id.wikiArticleLvList);
        // The first page holds seven articles. The footer tap loads one more, which becomes
        // position 7 and opens article 508.
        waitFor(() -> list.getCount() == 7 + 1);
        host.findViewById(R.id.wellebexListFooterText).performClick();
        waitFor(() -> list.getCount() == 8 + 1);
        assertEquals("508|1|动脉硬化", article(tap(host, list, 7)));

        ListView foods = list(open(WikiArticleListActivity.class, food), R.id.wikiArticleLvList);
        // The food module has two articles. Position 1 is the second.
        waitFor(() -> foods.getCount() == 2 + 1);
        assertEquals("每天喝多少水", text(foods.getAdapter().getView(1, null, foods), R.id.wikiArticleTvTitle));
    }

    @Test
    public void searchShowsBoardsInThePopupAndAResultOpensTheArticle() {
        Activity wiki = open(WikiModuleListActivity.class, new Intent(PKG + ".wiki.v1.WikiModuleListActivity"));
        EditText key = wiki.findViewById(R.id.wikiSearchEtKey);
        View go = wiki.findViewById(R.id.wikiSearchBtnGo);
        click(go);
        // An empty keyword is refused before any request, so the toast is checked at once. A
        // keyword with no match gives a toast instead of the popup.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        key.setText("骨折");
        click(go);
        waitFor(() -> "没有找到相关文章".equals(ShadowToast.getTextOfLatestToast()));

        key.setText("高血压");
        click(go);
        // The results appear in a PopupWindow, which Robolectric records on the application's
        // shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView results = popup.getContentView().findViewById(R.id.wikiSearchPhLvResult);
        // 疾病百科: 3 of 4, 健康资讯: 1
        assertEquals(1 + 3 + 1 + 1, results.getCount());
        View header = results.getAdapter().getView(0, null, results);
        assertEquals("疾病百科", text(header, R.id.wikiSearchResultTvTitle));
        assertEquals("701|2|高血压患者的饮食", article(tap(wiki, results, 5)));
        // Opening a result dismisses the popup.
        assertFalse(popup.isShowing());

        // The header's more link reloads the list with that board alone, one header plus all four
        // articles, and shows the popup again. Position 4 is its last article.
        click(header.findViewById(R.id.wikiSearchResultTvMore));
        waitFor(() -> results.getCount() == 1 + 4 && popup.isShowing());
        assertEquals("507|1|高血压危象", article(tap(wiki, results, 4)));
    }

    @Test
    public void detailShowsTheArticleAtTheSavedFontSharesItAndKeepsANewFontLevel() {
        // Font level "0" is saved as a string before opening and gives a 14 px title. Level 4
        // gives 22 px.
        SharedPreferencesUtil.setData("wellebexWikiArticleDimen", "0");
        Activity detail = detail(501);
        assertEquals(14f, title(detail).getTextSize(), 0.01);
        TextView content = detail.findViewById(R.id.articleContentTextView);
        // Waits until the first ImageSpan in the content has a drawable 40 px wide.
        waitFor(() -> ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getDrawable().getIntrinsicWidth() == 40);
        assertTrue(content.getText().toString().startsWith("血压长期高于140/90mmHg"));
        // Joins title, keyword hint and keywords, so one assertion covers all three. Hint and
        // keywords run together with no separator.
        assertEquals("高血压的日常管理|关键字：高血压", text(detail, R.id.articleTitleTextView) + "|"
                + text(detail, R.id.articleKeywordHintTextView) + text(detail, R.id.articleKeywordTextView));

        click(sheet(detail).findViewById(R.id.shareSheetBtnSend));
        // The send button starts a chooser. The share intent itself is its EXTRA_INTENT, carrying
        // the subject and a text ending in the article's web address.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("健康百科", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:18080/web/wiki/article/501"));

        click(sheet(detail).findViewById(R.id.wikiArticleShareFontBtn));
        ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.wikiFontLvLevel);
        // The font dialog opens with the saved level 0 checked. Picking position 4 resizes this
        // title to 22 px and is kept, so article 502 opens at 22 px as well.
        assertEquals(0, levels.getCheckedItemPosition());
        levels.performItemClick(null, 4, 4);
        assertEquals(22f, title(detail).getTextSize(), 0.01);
        assertEquals(22f, title(detail(502)).getTextSize(), 0.01);
    }

    @Test
    public void favouriteAsksForLoginThenFollowsUnfollowsAndRevertsARefusal() {
        Activity detail = detail(502);
        // Waiting on title makes sure the article is shown before the sheet opens.
        title(detail);
        View fav = sheet(detail).findViewById(R.id.wikiArticleShareFavBtn);
        click(fav);
        // Without a login, favourite starts the login screen.
        assertEquals(PKG + ".user.v1.UserLoginActivity", shadowOf(detail).getNextStartedActivity().getAction());
        TestServer.login();
        // Each later tap waits for the button to be enabled again together with its label, which
        // toggles between the followed and unfollowed text.
        waitFor(fav::isEnabled);
        click(fav);
        waitFor(() -> fav.isEnabled() && "取消收藏".equals(text(fav, R.id.wikiArticleShareFavText)));
        click(fav);
        waitFor(() -> fav.isEnabled() && "收藏".equals(text(fav, R.id.wikiArticleShareFavText)));

        // After the server reset the favourite request is refused with LOGIN_LOST, and the label
        // must stay at its unfollowed value.
        HospitalServer.call("/stub/reset", new JSONObject());
        click(fav);
        waitFor(() -> LOGIN_LOST.equals(ShadowToast.getTextOfLatestToast()) && fav.isEnabled());
        assertEquals("收藏", text(fav, R.id.wikiArticleShareFavText));
    }

    @Test
    public void aFailedDetailLoadShowsTheFailViewWhoseTapReloads() {
        Context app = RuntimeEnvironment.getApplication();
        // With debug on, the REST address points at port 1 on the local host and the detail load
        // fails, as the fail view shows. Turning debug off before the tap lets the reload reach
        // the normal server.
        DebugConfig.saveDebugServer(app, true);
        DebugConfig.saveServerConfig(app, "wellebexServerRest", "http://127.0.0.1:1/rest/");
        Activity detail = detail(503);
        View fail = detail.findViewById(R.id.wholeFailView);
        waitFor(fail::isShown);
        DebugConfig.saveDebugServer(app, false);
        click(fail);
        // title waits for the reloaded view, so no extra wait is needed.
        assertEquals("冠心病的早期信号", title(detail).getText().toString());
    }

    @Test
    public void followedArticlesLoadPageByPageAndAnUnfollowThereReloadsThem() {
        Intent mine = new Intent(PKG + ".user.v1.MyWikiListActivity");
        open(MyWikiListActivity.class, mine);
        // Before login the followed list is refused with LOGIN_LOST.
        waitFor(() -> LOGIN_LOST.equals(ShadowToast.getTextOfLatestToast()));

        TestServer.login();
        // Marks all eight articles 501 to 508 as followed by user 20001 on the server.
        JSONObject param = new JSONObject();
        param.put("usId", "20001");
        param.put("knlIds", Arrays.asList(501, 502, 503, 504, 505, 506, 507, 508));
        HospitalServer.call("/stub/wiki/follow", param);
        // The controller is kept so this list can be paused and resumed later.
        ActivityController<MyWikiListActivity> controller = Robolectric.buildActivity(MyWikiListActivity.class, mine).setup();
        ListView list = list(controller.get(), R.id.myWikiLvList);
        // Seven rows per page plus the footer. Article 508 is row 0.
        waitFor(() -> list.getCount() == 7 + 1);
        View row = list.getAdapter().getView(0, null, list);
        // A row joins name, summary, source and date, so one assertion covers all four.
        assertEquals("动脉硬化|戒烟、控制血脂|来源:疾病百科|2024-03-08", text(row, R.id.wikiArticleTvName) + "|"
                + text(row, R.id.wikiArticleTvSummary) + "|" + text(row, R.id.wikiArticleTvSource) + "|" + text(row, R.id.wikiArticleTvDate));
        controller.get().findViewById(R.id.wellebexListFooterText).performClick();
        waitFor(() -> list.getCount() == 8 + 1);

        Intent open = tap(controller.get(), list, 0);
        assertEquals("508|1|动脉硬化", article(open));
        // Unfollows article 508 from its own detail screen, opened with the intent that row 0
        // started.
        View fav = sheet(open(WikiArticleDetailActivity.class, open)).findViewById(R.id.wikiArticleShareFavBtn);
        waitFor(() -> "取消收藏".equals(text(fav, R.id.wikiArticleShareFavText)));
        click(fav);
        waitFor(() -> "收藏".equals(text(fav, R.id.wikiArticleShareFavText)) && fav.isEnabled());
        // Pausing and resuming makes the list reload. It drops to seven followed articles, with
        // 507 on top.
        controller.pause().resume();
        waitFor(() -> list.getCount() == 7 + 1 && "高血压危象".equals(text(list.getAdapter().getView(0, null, list), R.id.wikiArticleTvName)));

        SharedPreferencesUtil.setData("wellebexMaskShowed", true);
        // The user centre's followed count must also read 7 after the unfollow.
        View centre = open(MainActivity.class, new Intent().putExtra("initPosition", 1)).findViewById(R.id.mainContentFrame);
        waitFor(() -> "7".equals(text(centre, R.id.userCenterTvColNum)));
    }
}
