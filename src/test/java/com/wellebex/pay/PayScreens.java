/*
 * Shared base for Robolectric screen tests. Before the class, it starts the stub server. Before
 * each test, it logs in and then blocks until a system config value has loaded, so screens opened
 * afterwards can read that configuration. The static helpers open activities, read text by view
 * id, and tap views after advancing the main looper. Other helpers poll with waitFor until a
 * popup, started intent, toast or dialog appears. A test typically calls open, then tap, then one
 * of the waiting helpers to observe the outcome.
 */
package com.wellebex.pay;

import static com.wellebex.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.ui.materialdialogs.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

/** Fresh stand-in, the seeded account logged in (config loaded), and reading and tapping the screens. */
abstract class PayScreens {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        TestServer.login();
        // Logging in is not enough by itself: the wait polls until this config value is non-null,
        // which shows that the config load after login has finished.
        waitFor(() -> DynamicConfigUtil.getSysConfig("register", "3", "reminderPaySuccess") != null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The intent is copied into a fresh Intent, and setup drives the activity through create,
        // start and resume before it is returned.
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    /** The views' texts joined by "|" (the notice bar's: its content). */
    static String texts(Object root, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // root must be an Activity or a View; any other object fails the cast to View.
            View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
            // The notice view is a ViewGroup whose second child holds its text; every other id
            // must name a TextView, or the cast below fails.
            view = id == R.id.wellebexNoticeView ? ((ViewGroup) view).getChildAt(1) : view;
            // A separator is added only between texts, so two views reading A and B give A|B, and
            // no ids give "".
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        return texts.toString();
    }

    /** After the half second a repeated tap waits: a tap on a view or a list's row. */
    static void tap(Object view, int... row) {
        // Advancing the main looper by one second runs pending posted work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (row.length > 0) {
            ((ListView) view).performItemClick(null, row[0], row[0]);
        } else {
            ((View) view).performClick();
        }
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void pick(int position) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        tap(app.getLatestPopupWindow().getContentView(), position);
    }

    /** The next started screen whose action ends so (others before it are skipped). */
    static Intent started(String action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The predicate consumes as it polls. If the next started intent's action ends with
        // action, the check short-circuits and that intent stays queued for the return. Otherwise
        // getNextStartedActivity pops it; since it is non-null, the check fails and the next
        // intent is polled.
        waitFor(() -> app.peekNextStartedActivity() != null
                && (app.peekNextStartedActivity().getAction().endsWith(action) || app.getNextStartedActivity() == null));
        return app.getNextStartedActivity();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the latest toast, so a later wait for the same text needs a new toast
        // rather than this one.
        ShadowToast.reset();
    }

    static MaterialDialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String confirm() {
        // The content is read before the positive button is clicked, so the text is captured while
        // the dialog is still showing.
        String text = texts(dialog().getWindow().getDecorView(), R.id.wellebexDialogContent);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        return text;
    }
}
