/*
 * Robolectric tests of the debug server settings screen. Each test opens the activity through its
 * intent action and changes the switch, the fields or the hospital-name dialog. It then finishes
 * the activity and checks what DebugConfig, SharedPreferencesUtil and WellebexServerManager
 * report. Stored values are only asserted after finish(), because the screen saves when it is
 * left, not on each edit.
 */
package com.wellebex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.menu.v1.activity.DebugSettingActivity;
import com.wellebex.menu.v1.config.DebugConfig;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.switchbtn.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingActivityTest {
    /**
     * Application context passed to DebugConfig, so the assertions read the same configuration the
     * screen writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private DebugSettingActivity open() {
        // The intent carries only an action; buildActivity supplies the component from the class,
        // and setup() runs create, start and resume before any view is read.
        Intent intent = new Intent("com.wellebex.hospitalcloud.sd.yanzhourm.menu.v1.DebugSettingActivity");
        return Robolectric.buildActivity(DebugSettingActivity.class, intent).setup().get();
    }

    private static String text(DebugSettingActivity activity, int id) {
        // Works for EditText fields as well, since EditText extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchOnEditAndLeaveSavesTheServers() {
        DebugSettingActivity activity = open();
        // With debug off, the default server is shown split into protocol, host, port and path,
        // and the fields are disabled.
        assertEquals("http", text(activity, R.id.debugEtRestPro));
        assertEquals("127.0.0.1", text(activity, R.id.debugEtRestHost));
        assertEquals("18080", text(activity, R.id.debugEtRestPort));
        assertEquals("/rest/", text(activity, R.id.debugEtRestPath));
        assertEquals("1001", text(activity, R.id.debugTvHosId));
        assertFalse(activity.findViewById(R.id.debugEtRestHost).isEnabled());

        ((ToggleButton) activity.findViewById(R.id.debugTbSwitch)).performClick();
        // One click turns debug on: the fields become editable, the flag is stored at once, and a
        // toast says the change applies at the next start.
        assertTrue(activity.findViewById(R.id.debugEtRestHost).isEnabled());
        assertTrue(DebugConfig.isDebugServer(app));
        assertEquals("本次修改将在下次启动时应用", ShadowToast.getTextOfLatestToast());

        // Tapping the hospital name opens a MaterialDialog whose positive button stays disabled
        // for blank input such as two spaces.
        activity.findViewById(R.id.debugTvHosName).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getCustomView().findViewById(R.id.debugEtHosId);
        input.setText("  ");
        assertFalse(dialog.getActionButton(com.wellebex.ui.materialdialogs.DialogAction.POSITIVE).isEnabled());
        input.setText("东院");
        dialog.getActionButton(com.wellebex.ui.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals("东院", text(activity, R.id.debugTvHosName));

        ((EditText) activity.findViewById(R.id.debugEtRestPort)).setText("19090");
        activity.finish();
        assertEquals("http://127.0.0.1:19090/rest/", DebugConfig.getServerConfig(app, "wellebexServerRest"));
        assertEquals("1001", DebugConfig.getServerConfig(app, "wellebexServerHosId"));
        assertEquals("wellebex-app", DebugConfig.getServerConfig(app, "wellebexServerClientSecret"));
        assertEquals("东院", SharedPreferencesUtil.getXmlStringData("wellebexMainPageTitle"));
        assertEquals("http://127.0.0.1:19090/rest/", WellebexServerManager.getWellebexRestServer());
    }

    @Test
    public void badPortShowsFormatErrorAndSavesNoServer() {
        // Debug is stored as on before opening, so the fields start enabled without a click on the
        // switch.
        DebugConfig.saveDebugServer(app, true);
        DebugSettingActivity activity = open();
        assertTrue(activity.findViewById(R.id.debugEtPayPort).isEnabled());
        ((EditText) activity.findViewById(R.id.debugEtPayPort)).setText("abc");
        // A non-numeric port makes the whole save fail: an error toast shows, no rest URL is
        // stored, and the pay server keeps its default.
        activity.finish();
        assertEquals("输入参数格式错误,保存无效", ShadowToast.getTextOfLatestToast());
        assertNull(DebugConfig.getServerConfig(app, "wellebexServerRest"));
        assertEquals("http://127.0.0.1:18080/pay/", WellebexServerManager.getWellebexPayServer());
    }

    @Test
    public void switchOffClearsTheSavedTitle() {
        // A title stored earlier is removed when the screen is left with the switch still off.
        SharedPreferencesUtil.setData("wellebexMainPageTitle", "东院");
        DebugSettingActivity activity = open();
        activity.finish();
        assertNull(SharedPreferencesUtil.getXmlStringData("wellebexMainPageTitle"));
        assertFalse(DebugConfig.isDebugServer(app));
    }
}
