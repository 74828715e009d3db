package com.jalnorel.alicungu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Starts the app as a person opens it: through the manifest's launcher intent. With -Dscreen=ClassName (a class
 * under com.jalnorel.alicungu, e.g. activity.LoginActivity) it starts that screen instead. Either way it prints the
 * texts the screen shows and saves target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void launcherStartsTheSplashWhichRefusesTheRebuiltApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHarness.installRebuiltCertificate(context);
        AppHarness.backend();
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("the manifest names a launcher", intent);
        } else {
            intent = new Intent().setClassName(context, "com.jalnorel.alicungu." + screen);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.waitUntil(() -> false, 1500);
        List<String> texts = AppHarness.texts(activity);
        File png = AppHarness.screenshot(activity, new File("target/screens/" + type.getSimpleName() + ".png"));
        System.out.println("== " + type.getName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        if (screen.isEmpty()) {
            // The certificate check stays in force: the rebuilt app is told to fetch the official one.
            assertTrue(texts.toString(), texts.contains("请前往官方渠道下载正版app"));
        }
    }
}
