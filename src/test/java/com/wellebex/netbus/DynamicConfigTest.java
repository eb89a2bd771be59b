/*
 * Robolectric tests of the dynamic configuration served by the test server. The first test waits
 * for the system config and enum lists that start-up loads, checks a few values, and opens the
 * main screen. The other two call MainRequestManager.getSysConfigRes directly with a bad address
 * or an unknown hospital id. They check what reaches onFail: the code, the message and the thread.
 * Callback results go into final arrays, because the anonymous listeners can only capture
 * effectively final variables and run after the call returns.
 */
package com.wellebex.netbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.core.app.Ioc;
import com.wellebex.main.v2.activity.MainActivity;
import com.wellebex.menu.v1.config.DebugConfig;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.config.db.SysConfigDB;
import com.wellebex.netbus.v1.request.MainRequestManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicConfigTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void startFetchesConfigAndEnumsAndTheGridFollowsThem() {
        // Start-up loads config and enums asynchronously, so the test polls until both are
        // present.
        TestServer.waitFor(() -> DynamicConfigUtil.getSysConfig("register", "2", "isHavenRegisterModule") != null
                && !DynamicConfigUtil.getSysEnumConfig(MainRequestManager.SysEnumType.Relation).isEmpty());
        assertEquals("0", DynamicConfigUtil.getSysConfig("register", "2", "isHavenRegisterModule"));
        assertEquals("本人", DynamicConfigUtil.getSysEnumConfig(MainRequestManager.SysEnumType.Relation).get(0).getValue());
        assertEquals(3, DynamicConfigUtil.getSysEnumConfig(MainRequestManager.SysEnumType.CancelReason).size());

        // Marks the intro mask as already shown before the main screen is built.
        SharedPreferencesUtil.setData("wellebexMaskShowed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.mainRegBtn));
    }

    @Test
    public void requestToStoppedServerFailsOnMainThread() {
        DebugConfig.saveDebugServer(Ioc.getIoc().getApplication(), true);
        // Nothing listens on port 18081, so the request fails with code -1 and the network failure
        // message.
        DebugConfig.saveServerConfig(Ioc.getIoc().getApplication(), "wellebexServerRest", "http://127.0.0.1:18081/rest/");
        final String[] failure = new String[2];
        final Thread[] thread = new Thread[1];
        MainRequestManager.getSysConfigRes(new IHttpRequestListener<SysConfigDB>() {
            @Override
            public void onSuccess(SysConfigDB data, List<SysConfigDB> dataList, String json) {
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                failure[0] = exceptionCode;
                failure[1] = errMsg;
                thread[0] = Thread.currentThread();
            }
        });
        TestServer.waitFor(() -> failure[1] != null);
        assertEquals("-1", failure[0]);
        assertEquals("网络连接失败, 请稍后重试", failure[1]);
        // onFail is delivered on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
    }

    @Test
    public void unknownHospitalIsRefusedWithItsMessage() {
        DebugConfig.saveDebugServer(Ioc.getIoc().getApplication(), true);
        // Hospital id 9 is unknown to the server, and its refusal text reaches onFail as the error
        // message.
        DebugConfig.saveServerConfig(Ioc.getIoc().getApplication(), "wellebexServerHosId", "9");
        final String[] failure = new String[1];
        MainRequestManager.getSysConfigRes(new IHttpRequestListener<SysConfigDB>() {
            @Override
            public void onSuccess(SysConfigDB data, List<SysConfigDB> dataList, String json) {
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                failure[0] = errMsg;
            }
        });
        TestServer.waitFor(() -> failure[0] != null);
        assertEquals("未知的医院 9", failure[0]);
        // A module, type and key that do not exist give null.
        assertNull(DynamicConfigUtil.getSysConfig("nothing", "2", "none"));
    }
}
