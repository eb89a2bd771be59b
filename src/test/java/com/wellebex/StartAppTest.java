/*
 * Robolectric test that starts HospitalServer, waits until a registration config value is
 * available, then builds MainActivity, draws its decor view into target/start-screen.png and
 * checks the visible texts and the bottom bar. The config wait comes first because the screen
 * depends on data that loads in the background. collectTexts walks the view tree depth first and
 * gathers the non-empty texts of visible views.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.main.v2.activity.MainActivity;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: starts the backend stand-in, launches the launcher activity through the application once
 * the hospital config has arrived, writes target/start-screen.png and
 * prints the texts the first screen shows. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void startShowsMainScreen() throws Exception {
        // Idles the main looper until the config lookup returns non-null, and fails after ten
        // seconds.
        TestServer.waitFor(() -> DynamicConfigUtil.getSysConfig("register", "2", "isHavenRegisterModule") != null);
        // Marks the guide overlay as already shown, so it does not cover the first screen in the
        // picture or in the text check.
        SharedPreferencesUtil.setData("wellebexMaskShowed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup() produced under the
        // configured 360x640dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.contains("人民医院"));
        assertTrue(texts.contains("首页"));
        assertTrue(texts.contains("我的"));
        assertTrue(texts.contains("排队叫号"));
        assertTrue(texts.contains("预约挂号"));
        ViewGroup bar = activity.findViewById(R.id.mainBarGroup);
        // The bar holds two tabs, and the first one is selected on start.
        assertEquals(2, bar.getChildCount());
        assertTrue(bar.getChildAt(0).isSelected());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree, so the list holds
        // only text that can be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
