/*
 * Robolectric tests of the share screen against the local test server. The first test logs in,
 * waits for the QR code and invite code, and checks that the share button launches the system
 * chooser around an ACTION_SEND intent. The second points the rest address at an unreachable port
 * so the load fails. It then checks the failure image and that tapping the image retries the load
 * after debug mode is switched off.
 */
package com.wellebex.menu;

import static com.wellebex.TestServer.waitFor;
import static com.wellebex.user.UserAccountTest.PKG;
import static com.wellebex.user.UserAccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.TestServer;
import com.wellebex.core.util.PixValue;
import com.wellebex.menu.v1.activity.ShareActivity;
import com.wellebex.menu.v1.config.DebugConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started once for every test in the class.
        TestServer.start();
    }

    private static ShareActivity open() {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(PKG + ".menu.v1.ShareActivity")).setup().get();
    }

    @Test
    public void showsTheQrCodeAndInviteCodeAndSharesThroughThePlatformSheet() {
        TestServer.login();
        ShareActivity share = open();
        ImageView qr = share.findViewById(R.id.shareQRIv);
        TextView code = share.findViewById(R.id.shareInviteCode);
        // Loading is asynchronous, so the test polls until the QR view is sized to half the screen
        // width and the invite code text has arrived.
        waitFor(() -> qr.getLayoutParams().width == PixValue.width() / 2 && "ZS2001".equals(code.getText().toString()));
        assertTrue(share.findViewById(R.id.shareInviteLabel).isShown());

        click(share.findViewById(R.id.shareFriBtn));
        // Sharing goes through a chooser, so the ACTION_SEND intent with its subject and download
        // link is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("人民医院掌上医院", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:18080/web/download"));
    }

    @Test
    public void aFailedLoadShowsTheFailImageAndATapRetries() {
        Context app = RuntimeEnvironment.getApplication();
        DebugConfig.saveDebugServer(app, true);
        // Port 1 on localhost makes the request fail; the screen then puts a click listener on the
        // QR image, which the test waits for.
        DebugConfig.saveServerConfig(app, "wellebexServerRest", "http://127.0.0.1:1/rest/");
        ShareActivity share = open();
        ImageView qr = share.findViewById(R.id.shareQRIv);
        waitFor(qr::hasOnClickListeners);
        assertEquals(R.drawable.wellebex_failview_img, shadowOf(qr.getDrawable()).getCreatedFromResId());
        // The share button is INVISIBLE after the failure, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.shareFriBtn).getVisibility());

        // With debug off, the retry uses the default server address and the share button becomes
        // shown; the invite code view is GONE after this load.
        DebugConfig.saveDebugServer(app, false);
        click(qr);
        waitFor(() -> share.findViewById(R.id.shareFriBtn).isShown());
        assertEquals(View.GONE, share.findViewById(R.id.shareInviteCode).getVisibility());
    }
}
