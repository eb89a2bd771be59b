/*
 * Lets a developer view and edit, as protocol, host, port and path fields, the base addresses of
 * five backend servers, plus the HosId, HosName, client secret and RSA key pair, and decide
 * whether the app uses these debug values. initLayout fills the fields from DebugConfig when the
 * debug switch is stored as on, and otherwise from WellebexServerManager's defaults. The toggle
 * listener enables or disables every editor and stores the switch state immediately. Edited values
 * are saved only in finish(), by rebuilding each URL from its four fields. HosName goes to
 * SharedPreferences under "wellebexMainPageTitle", and that key is cleared when the switch is off.
 */
package com.wellebex.menu.v1.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.menu.v1.config.DebugConfig;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.ui.materialdialogs.DialogAction;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.materialedittext.MaterialEditText;
import com.wellebex.ui.supertoasts.SuperCardToast;
import com.wellebex.ui.supertoasts.SuperToast;
import com.wellebex.ui.switchbtn.ToggleButton;

import java.net.URL;

/**
 * 类说明：DebugSettingActivity 调试设置
 */
public class DebugSettingActivity extends WellebexBaseActivity {
    // 布局控件
    @InjectView
    private View debugToolBar;

    @InjectView
    private TextView debugTvHosId;

    @InjectView
    private TextView debugTvHosName;

    /**
     * Its on/off state is read again in finish() to decide between saving every edited value and
     * clearing the saved HosName.
     */
    @InjectView
    private ToggleButton debugTbSwitch;

    // 数据服务器
    @InjectView
    private MaterialEditText debugEtRestPro;

    @InjectView
    private MaterialEditText debugEtRestHost;

    @InjectView
    private MaterialEditText debugEtRestPort;

    @InjectView
    private MaterialEditText debugEtRestPath;

    // 用户服务器
    @InjectView
    private MaterialEditText debugEtUdbPro;

    @InjectView
    private MaterialEditText debugEtUdbHost;

    @InjectView
    private MaterialEditText debugEtUdbPort;

    @InjectView
    private MaterialEditText debugEtUdbPath;

    // 用户认证服务器
    @InjectView
    private MaterialEditText debugEtUdbAuthPro;

    @InjectView
    private MaterialEditText debugEtUdbAuthHost;

    @InjectView
    private MaterialEditText debugEtUdbAuthPort;

    @InjectView
    private MaterialEditText debugEtUdbAuthPath;

    @InjectView
    private MaterialEditText debugEtUdbAuthClientSecret;

    @InjectView
    private MaterialEditText debugEtUdbAuthRsaPublic;

    @InjectView
    private MaterialEditText debugEtUdbAuthRsaPrivate;

    // 推送服务器
    @InjectView
    private MaterialEditText debugEtPushPro;

    @InjectView
    private MaterialEditText debugEtPushHost;

    @InjectView
    private MaterialEditText debugEtPushPort;

    @InjectView
    private MaterialEditText debugEtPushPath;

    // 支付服务器
    @InjectView
    private MaterialEditText debugEtPayPro;

    @InjectView
    private MaterialEditText debugEtPayHost;

    @InjectView
    private MaterialEditText debugEtPayPort;

    @InjectView
    private MaterialEditText debugEtPayPath;

    // 标识变量
    private boolean hasShowTip = false;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_debug_v1;
    }

    @Override
    protected void initLayout() {
        // 初始化主界面顶部ToolBar
        if (debugToolBar != null) {
            // The injected toolbar view may be the Toolbar itself or a layout that contains one
            // with id wellebexToolBar; if neither yields a Toolbar, no toolbar is set.
            Toolbar wellebexToolBar;
            if (debugToolBar instanceof Toolbar) {
                wellebexToolBar = (Toolbar) debugToolBar;
            } else {
                wellebexToolBar = (Toolbar) debugToolBar.findViewById(R.id.wellebexToolBar);
            }
            if (wellebexToolBar != null) {
                setToolBar(wellebexToolBar);
            }
        }

        debugTvHosId.setOnClickListener(viewOnClickListener);
        debugTvHosName.setOnClickListener(viewOnClickListener);
        debugTbSwitch.setOnToggleChanged(debugSwitchListener);

        // 获取服务器配置信息
        String restServer = null;
        String udbServer = null;
        String udbAuthServer = null;
        String pushServer = null;
        String payServer = null;
        String hosId = null;
        String hosName = null;
        // Stored values are read only while the debug flag is on, so with the switch off all seven
        // locals stay null and the defaults below are used.
        if (DebugConfig.isDebugServer(DebugSettingActivity.this)) {
            debugTbSwitch.toggleOn();
            restServer = DebugConfig.getServerConfig(DebugSettingActivity.this, "wellebexServerRest");
            udbServer = DebugConfig.getServerConfig(DebugSettingActivity.this, "wellebexServerUdb");
            udbAuthServer = DebugConfig.getServerConfig(DebugSettingActivity.this, "wellebexServerAuthUdb");
            pushServer = DebugConfig.getServerConfig(DebugSettingActivity.this, "wellebexServerPush");
            payServer = DebugConfig.getServerConfig(DebugSettingActivity.this, "wellebexServerPay");
            hosId = DebugConfig.getServerConfig(DebugSettingActivity.this, "wellebexServerHosId");
            hosName = SharedPreferencesUtil.getXmlStringData("wellebexMainPageTitle");
        } else {
            debugTbSwitch.toggleOff();
        }
        // One missing server or HosId entry is enough to replace the whole set with
        // WellebexServerManager defaults, so the five servers and HosId always come from the same
        // source. hosName is not part of this check and may still be null here.
        if (restServer == null || udbServer == null || udbAuthServer == null
                || pushServer == null || payServer == null || hosId == null) {
            restServer = WellebexServerManager.getWellebexRestServer();
            udbServer = WellebexServerManager.getWellebexUdbServer();
            udbAuthServer = WellebexServerManager.getWellebexUdbAuthServer();
            pushServer = WellebexServerManager.getWellebexPushServer();
            payServer = WellebexServerManager.getWellebexPayServer();
            hosId = WellebexServerManager.getWellebexHosId();
        }

        // 解析数据，并设置界面
        try {
            // java.net.URL splits each server string into the four fields that finish() later
            // joins back. A malformed or null string throws, which skips every field after it.
            URL restUrl = new URL(restServer);
            debugEtRestPro.setText(restUrl.getProtocol());
            debugEtRestHost.setText(restUrl.getHost());
            // getPort() returns -1 when the string has no explicit port, so the field shows "-1".
            // finish() passes -1 back into the URL constructor, which means the protocol's default
            // port.
            debugEtRestPort.setText(String.valueOf(restUrl.getPort()));
            debugEtRestPath.setText(restUrl.getPath());

            URL udbUrl = new URL(udbServer);
            debugEtUdbPro.setText(udbUrl.getProtocol());
            debugEtUdbHost.setText(udbUrl.getHost());
            debugEtUdbPort.setText(String.valueOf(udbUrl.getPort()));
            debugEtUdbPath.setText(udbUrl.getPath());

            URL udbAuthUrl = new URL(udbAuthServer);
            debugEtUdbAuthPro.setText(udbAuthUrl.getProtocol());
            debugEtUdbAuthHost.setText(udbAuthUrl.getHost());
            debugEtUdbAuthPort.setText(String.valueOf(udbAuthUrl.getPort()));
            debugEtUdbAuthPath.setText(udbAuthUrl.getPath());

            URL pushUrl = new URL(pushServer);
            debugEtPushPro.setText(pushUrl.getProtocol());
            debugEtPushHost.setText(pushUrl.getHost());
            debugEtPushPort.setText(String.valueOf(pushUrl.getPort()));
            debugEtPushPath.setText(pushUrl.getPath());

            URL payUrl = new URL(payServer);
            debugEtPayPro.setText(payUrl.getProtocol());
            debugEtPayHost.setText(payUrl.getHost());
            debugEtPayPort.setText(String.valueOf(payUrl.getPort()));
            debugEtPayPath.setText(payUrl.getPath());

            // Client secret and keys always come from BaseRequestManager, whether the switch is on
            // or off, rather than from the DebugConfig values that finish() writes.
            debugEtUdbAuthClientSecret.setText(BaseRequestManager.getClientSecret());
            debugEtUdbAuthRsaPublic.setText(BaseRequestManager.getPublicKey());
            debugEtUdbAuthRsaPrivate.setText(BaseRequestManager.getPrivateKey());

            debugTvHosId.setText(hosId);
            // A null or blank saved title falls back to the app name string.
            if (!Handler_String.isBlank(hosName)) {
                debugTvHosName.setText(hosName);
            } else {
                debugTvHosName.setText(R.string.wellebex_app_name);
            }
        } catch (Exception e) {
            // Parse failures are only logged, so the screen stays open with the fields filled up
            // to the failing server.
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Runs on every switch change. It enables or disables all editors plus the two HosId/HosName
     * labels, and stores the flag through DebugConfig at once, independent of finish().
     */
    ToggleButton.OnToggleChanged debugSwitchListener = new ToggleButton.OnToggleChanged() {
        @Override
        public void onToggle(boolean on) {
            setEditTextEnable(on);
            debugTvHosId.setEnabled(on);
            debugTvHosName.setEnabled(on);
            DebugConfig.saveDebugServer(DebugSettingActivity.this, on);
            // hasShowTip limits the "applied on next launch" notice to the first switch-on in this
            // activity instance.
            if (on && !hasShowTip) {
                showNoticeTip();
                hasShowTip = true;
            }
        }
    };

    /**
     * Handles taps on the two labels and opens the shared edit dialog, using code 0 for HosId and
     * 1 for HosName.
     */
    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            if (v.getId() == R.id.debugTvHosId) {
                boolean isHosIdEditabled = false;
                try {
                    // getBoolean throws when the resource is not defined; the empty catch then
                    // leaves the flag false, so HosId stays read-only unless a build sets this
                    // boolean to true.
                    isHosIdEditabled = getResources().getBoolean(R.bool.wellebex_app_hosid_modify_switch);
                } catch (Exception e) {
                    // 未配置开关时HosId不可修改
                }
                if (isHosIdEditabled) {
                    // The label's current text is passed in so the dialog opens prefilled with it.
                    showEditDialog("HosId", debugTvHosId.getText().toString(), 0);
                }
            } else if (v.getId() == R.id.debugTvHosName) {
                showEditDialog("HosName", debugTvHosName.getText().toString(), 1);
            }
        }
    };

    private void showNoticeTip() {
        // From Lollipop on, a plain custom toast is used; on older versions a SuperCardToast is
        // used, which is why handleBundle and onSaveInstanceState save and restore its state only
        // below Lollipop.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.showCustomToast(this, "本次修改将在下次启动时应用");
        } else {
            SuperCardToast superCardToast = new SuperCardToast(this, SuperToast.Type.STANDARD);
            superCardToast.setAnimations(SuperToast.Animations.POPUP);
            superCardToast.setSwipeToDismiss(true);
            superCardToast.setText("本次修改将在下次启动时应用");
            superCardToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
            superCardToast.setTextSize(14);
            superCardToast.setIndeterminate(true);
            superCardToast.show();
        }
    }

    /**
     * Toggles the 23 editors: four per server for five servers, plus the client secret and both
     * RSA keys. The HosId/HosName labels are handled separately by the toggle listener.
     */
    private void setEditTextEnable(boolean flag) {
        debugEtRestPro.setEnabled(flag);
        debugEtRestHost.setEnabled(flag);
        debugEtRestPort.setEnabled(flag);
        debugEtRestPath.setEnabled(flag);

        debugEtUdbPro.setEnabled(flag);
        debugEtUdbHost.setEnabled(flag);
        debugEtUdbPort.setEnabled(flag);
        debugEtUdbPath.setEnabled(flag);

        debugEtUdbAuthPro.setEnabled(flag);
        debugEtUdbAuthHost.setEnabled(flag);
        debugEtUdbAuthPort.setEnabled(flag);
        debugEtUdbAuthPath.setEnabled(flag);

        debugEtUdbAuthClientSecret.setEnabled(flag);
        debugEtUdbAuthRsaPublic.setEnabled(flag);
        debugEtUdbAuthRsaPrivate.setEnabled(flag);

        debugEtPushPro.setEnabled(flag);
        debugEtPushHost.setEnabled(flag);
        debugEtPushPort.setEnabled(flag);
        debugEtPushPath.setEnabled(flag);

        debugEtPayPro.setEnabled(flag);
        debugEtPayHost.setEnabled(flag);
        debugEtPayPort.setEnabled(flag);
        debugEtPayPath.setEnabled(flag);
    }

    /**
     * code:0 for HosId
     * code:1 for HosName
     */
    private void showEditDialog(String title, String content, final int code) {
        // Both labels share one dialog layout whose EditText has id debugEtHosId. code picks the
        // label that receives the confirmed text.
        MaterialDialog mDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(title)
                .customView(R.layout.wellebex_dialog_debug_hosid_v1, true)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.cancel)
                .positiveColor(getResources().getColor(R.color.wellebex_app_color_dialog_positive))
                .negativeColor(getResources().getColor(R.color.wellebex_app_color_dialog_negative))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            TextView container = null;
                            // Any code other than 0 or 1 leaves container null, so confirming does
                            // nothing.
                            if (code == 0) {
                                container = debugTvHosId;
                            } else if (code == 1) {
                                container = debugTvHosName;
                            }

                            if (container != null) {
                                // Only the label text changes here; the value is persisted later,
                                // in finish().
                                container.setText(((EditText) dialog.getCustomView()
                                        .findViewById(R.id.debugEtHosId)).getText().toString());
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                    }
                }).build();

        // positiveAction is a field so the TextWatcher can reach it. Each new dialog overwrites it
        // with that dialog's own positive button.
        positiveAction = null;
        positiveAction = mDialog.getActionButton(DialogAction.POSITIVE);
        EditText debugEtHosId = (EditText) mDialog.getCustomView().findViewById(R.id.debugEtHosId);
        debugEtHosId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps confirm disabled while the input is empty or whitespace; for example, "  "
                // trims to length 0 and leaves it disabled.
                positiveAction.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // The button is disabled before the text is set, so setText below runs afterTextChanged
        // and re-enables it only when the prefilled content is non-blank.
        positiveAction.setEnabled(false);
        debugEtHosId.requestFocus();
        // Prefilling after the watcher is attached is what sets the button's initial state.
        debugEtHosId.setText(content);

        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Positive button of the most recently built edit dialog; written only by showEditDialog and
     * read by its TextWatcher.
     */
    private View positiveAction;

    @Override
    protected void handleBundle(Bundle savedInstanceState) {
        // Restores any SuperCardToast saved below Lollipop, the only versions on which
        // showNoticeTip creates one.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            SuperCardToast.onRestoreState(savedInstanceState, this, null);
        }
        super.handleBundle(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps a visible SuperCardToast across recreation; this pairs with the restore in
        // handleBundle.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            SuperCardToast.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Saving happens on every finish() call, however the screen is closed. It runs before
     * super.finish(), while the views still hold the user's input.
     */
    @Override
    public void finish() {
        String dataRest = null;
        String dataUdb = null;
        String dataUdbAuth = null;
        String dataPush = null;
        String dataPay = null;
        String dataHosId = null;
        if (debugTbSwitch.isToggleOn()) {
            try {
                // The URL(protocol, host, port, file) constructor rebuilds each address.
                // Integer.parseInt throws on an empty or non-numeric port, and an unknown protocol
                // makes the constructor throw.
                URL restUrl = new URL(debugEtRestPro.getText().toString(),
                        debugEtRestHost.getText().toString(),
                        Integer.parseInt(debugEtRestPort.getText().toString()),
                        debugEtRestPath.getText().toString());
                dataRest = restUrl.toString();

                URL udbUrl = new URL(debugEtUdbPro.getText().toString(),
                        debugEtUdbHost.getText().toString(),
                        Integer.parseInt(debugEtUdbPort.getText().toString()),
                        debugEtUdbPath.getText().toString());
                dataUdb = udbUrl.toString();

                URL udbAuthUrl = new URL(debugEtUdbAuthPro.getText().toString(),
                        debugEtUdbAuthHost.getText().toString(),
                        Integer.parseInt(debugEtUdbAuthPort.getText().toString()),
                        debugEtUdbAuthPath.getText().toString());
                dataUdbAuth = udbAuthUrl.toString();

                URL pushUrl = new URL(debugEtPushPro.getText().toString(),
                        debugEtPushHost.getText().toString(),
                        Integer.parseInt(debugEtPushPort.getText().toString()),
                        debugEtPushPath.getText().toString());
                dataPush = pushUrl.toString();

                URL payUrl = new URL(debugEtPayPro.getText().toString(),
                        debugEtPayHost.getText().toString(),
                        Integer.parseInt(debugEtPayPort.getText().toString()),
                        debugEtPayPath.getText().toString());
                dataPay = payUrl.toString();

                dataHosId = debugTvHosId.getText().toString();
            } catch (Exception e) {
                // After a failure, the data variables from the failing server onward stay null, so
                // the check in finally skips the whole server block.
                ToastUtil.showCustomToast(this, "输入参数格式错误,保存无效");
            } finally {
                // The five servers and HosId are saved together or not at all; an empty HosId also
                // blocks the save.
                if (dataRest != null && dataUdb != null && dataUdbAuth != null
                        && dataPush != null && dataPay != null && dataHosId != null
                        && !dataHosId.equals("")) {
                    DebugConfig.saveServerConfig(this, "wellebexServerRest", dataRest);
                    DebugConfig.saveServerConfig(this, "wellebexServerUdb", dataUdb);
                    DebugConfig.saveServerConfig(this, "wellebexServerAuthUdb", dataUdbAuth);
                    DebugConfig.saveServerConfig(this, "wellebexServerPush", dataPush);
                    DebugConfig.saveServerConfig(this, "wellebexServerPay", dataPay);
                    DebugConfig.saveServerConfig(this, "wellebexServerHosId", dataHosId);
                }
                // These writes, and the HosName below, run in finally whether or not URL parsing
                // failed, so they are stored independently of the server block.
                DebugConfig.saveServerConfig(this, "wellebexServerClientSecret",
                        debugEtUdbAuthClientSecret.getText().toString().trim());
                DebugConfig.saveServerConfig(this, "wellebexServerRsaPublicKey",
                        debugEtUdbAuthRsaPublic.getText().toString().trim());
                DebugConfig.saveServerConfig(this, "wellebexServerRsaPrivateKey",
                        debugEtUdbAuthRsaPrivate.getText().toString().trim());
                // 保存HosName
                SharedPreferencesUtil.setData("wellebexMainPageTitle",
                        debugTvHosName.getText().toString());
            }
        } else {
            // 如果没打开debug开关，清空HosName本地保存的缓存
            SharedPreferencesUtil.clearXmlDataByKey("wellebexMainPageTitle");
        }
        // Called after the save or clear so the values are written before the activity closes.
        super.finish();
    }
}
