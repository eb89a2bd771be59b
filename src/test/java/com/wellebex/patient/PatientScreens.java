package com.wellebex.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.request.MainRequestManager;
import com.wellebex.patient.v1.activity.PatientDetailActivity;
import com.wellebex.patient.v1.activity.PatientListActivity;
import com.wellebex.ui.materialdialogs.DialogAction;
import com.wellebex.ui.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opening the patient screens the way the app does, and the views the tests read and tap. */
final class PatientScreens {

    private PatientScreens() {
    }

    /** Logs the seeded account in once the app has its config and relation names. */
    static void login() {
        TestServer.login();
        // Waits for both the patient config entry and a non-empty relation list, so no screen
        // opens before the config its forms read has arrived.
        TestServer.waitFor(() -> DynamicConfigUtil.getSysConfig("patient", "2", "isBindPatientCard") != null
                && !DynamicConfigUtil.getSysEnumConfig(MainRequestManager.SysEnumType.Relation).isEmpty());
    }

    /** Opens the screen with a copy of the intent, so a request intent stays as it was started. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // new Intent(intent) copies the intent, so changes the screen makes to its own intent
        // never reach the caller's. Tests later hand that same intent to receiveResult.
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    /** The patient list (manage or select mode) once its rows came. */
    static PatientListActivity list(PatientActionContants action) {
        PatientListActivity list = open(PatientListActivity.class, new Intent(action.val()));
        // setup() returns before the rows arrive, and an empty list means not loaded yet. An
        // account with no patients would never pass this wait.
        TestServer.waitFor(() -> !names(list).isEmpty());
        return list;
    }

    /** The names the list shows. */
    static List<String> names(PatientListActivity list) {
        ListView listView = list.findViewById(R.id.patLvList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // getView with no convertView builds a fresh row, so the read does not depend on which
            // rows the ListView has laid out.
            names.add(text(listView.getAdapter().getView(i, null, listView), R.id.patTvListItemName));
        }
        return names;
    }

    /**
     * Taps the first row whose text view shows exactly this text, and fails the test when no row
     * does.
     */
    static void tapRow(ListView listView, String text, int textId) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (text.equals(text(listView.getAdapter().getView(i, null, listView), textId))) {
                // The listener gets a null view, so it has to go by position. The id passed is the
                // position too.
                listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The detail of a listed patient, opened from its row, with its cards loaded. */
    static PatientDetailActivity detail(String name) {
        PatientListActivity list = list(PatientActionContants.ACTION_PATIENT_LIST_V1);
        tapRow(list.findViewById(R.id.patLvList), name, R.id.patTvListItemName);
        // The recorded start intent is replayed into a real activity, since Robolectric only
        // records the start.
        PatientDetailActivity detail = open(PatientDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // Row tap alone is not enough; the detail is returned only after its card list has at
        // least one child.
        TestServer.waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.patCardListLllist)).getChildCount() > 0);
        return detail;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // The decor view covers the whole window, including views outside the content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap, after the half second a repeated tap on the same listener must wait. */
    static void tap(View view) {
        // Idling a full second clears the half-second guard with room to spare, and it runs any
        // posted main-looper work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Confirms the confirm dialog on top. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static String dialogText() {
        // The dialog has its own window, so its content is looked up there rather than in an
        // activity.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.wellebexDialogContent);
    }
}
