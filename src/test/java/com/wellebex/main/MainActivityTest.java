/*
 * Robolectric tests of MainActivity covering the one-time guide overlay, the bottom tab bar, the
 * drawer, the home tiles and the back key. start marks the overlay as already shown before it
 * builds the activity, so most tests see the plain screen; the overlay test builds the activity
 * directly instead. findByText searches the view tree depth first and returns the first TextView
 * whose text matches, or null.
 */
package com.wellebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.main.v2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PKG = "com.wellebex.hospitalcloud.sd.yanzhourm";

    private MainActivity start(Intent intent) {
        SharedPreferencesUtil.setData("wellebexMaskShowed", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void guideOverlayWalksThroughImagesOnceOnly() {
        // No flag is set here, so the guide overlay is expected as the last child of the drawer
        // layout.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup drawer = first.get().findViewById(R.id.mainDrawerLayout);
        View mask = drawer.getChildAt(drawer.getChildCount() - 1);
        assertTrue(mask instanceof ImageView);
        // The first click keeps the overlay attached and moves on to the next image; the second
        // removes it and stores the shown flag.
        mask.performClick();
        assertTrue(mask.getParent() == drawer);
        mask.performClick();
        assertNull(mask.getParent());
        assertTrue(SharedPreferencesUtil.getXmlBooleanData("wellebexMaskShowed"));

        // A second start reads the stored flag and adds no overlay.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup drawer2 = second.findViewById(R.id.mainDrawerLayout);
        assertFalse(drawer2.getChildAt(drawer2.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void loginTabWhileLoggedOutAsksForLogin() {
        MainActivity activity = start(null);
        ViewGroup bar = activity.findViewById(R.id.mainBarGroup);
        // Tab 1 needs a login. While logged out it starts the login screen for a result, with
        // request code 1666 and the tab index, and tab 0 stays selected.
        bar.getChildAt(1).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PKG + ".user.v1.UserLoginActivity", login.intent.getAction());
        assertEquals(1666, login.requestCode);
        assertEquals(1, login.intent.getIntExtra("currentPosition", -1));
        assertTrue(bar.getChildAt(0).isSelected());
    }

    @Test
    public void openTabSwitchesFragmentAndToolbar() {
        // initPosition 1 opens on the second tab, which shows the setting button and has no home
        // tile grid.
        MainActivity activity = start(new Intent().putExtra("initPosition", 1));
        ViewGroup bar = activity.findViewById(R.id.mainBarGroup);
        assertTrue(bar.getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarSettingBtn).getVisibility());
        assertNull(activity.findViewById(R.id.mainNaviContainer));

        // After switching to tab 0, the looper must idle before its fragment views, the title and
        // the toolbar buttons can be checked.
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(1).isSelected());
        assertEquals("人民医院", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarSearchBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarSettingBtn).getVisibility());
        assertTrue(activity.findViewById(R.id.mainNaviContainer).isShown());
    }

    @Test
    public void navigationIconOpensTheDrawerWithTheUserCentre() {
        // Starts the server and logs in, so the user centre in the drawer can load the user's
        // name.
        TestServer.start();
        TestServer.login();
        MainActivity activity = start(null);
        View menu = activity.findViewById(R.id.mainMenuFrame);
        assertFalse(menu.isShown());
        ViewGroup toolbar = activity.findViewById(R.id.wellebexToolBar);
        // The navigation icon is the toolbar's ImageButton child, and clicking it opens the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isMenuOpen());
        assertTrue(menu.findViewById(R.id.userCenterTvLogout).isShown());
        // The name comes from a background request, so the test waits for it.
        TestServer.waitFor(() -> "张三".equals(((TextView) menu.findViewById(R.id.userCenterTvName)).getText().toString()));
    }

    @Test
    public void tileOpensItsActionOrLogin() {
        MainActivity activity = start(null);
        // A tile that needs no login starts its action within the app package; a tile that needs a
        // login starts the login screen instead.
        clickTile(activity, "健康百科");
        Intent wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".wiki.v1.WikiModuleListActivity", wiki.getAction());
        assertEquals(PKG, wiki.getPackage());

        clickTile(activity, "排队叫号");
        assertEquals(PKG + ".user.v1.UserLoginActivity", shadowOf(activity).getNextStartedActivity().getAction());

        // A separate button outside the tile grid starts the screen whose action is checked here.
        activity.findViewById(R.id.mainExpBtn).performClick();
        assertEquals(PKG + ".hosintro.v1.HosOffDocActivity", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backMinimisesAndKeepsTheActivity() {
        MainActivity activity = start(null);
        // Back starts the home-screen intent and does not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    private static void clickTile(MainActivity activity, String title) {
        ViewGroup grid = activity.findViewById(R.id.mainNaviContainer);
        // The matched label's parent is clicked because it carries the tile's click handler; a
        // missing title leaves tile null and the test fails.
        View tile = findByText(grid, title);
        ((View) tile.getParent()).performClick();
    }

    static View findByText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
