package com.zalvanix.obs_bbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (scripts/start.sh): under Robolectric it does what Android does for
 * this app and nothing more. It creates the application, starts the launcher activity, starts
 * each activity that the app asks for, taps the splash once, and for every screen it reaches
 * waits for its images, prints its texts and saves a screenshot under target/screens/. All else is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class HostRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launcher);
        show(screen, "1-launch");

        screen = start(AppTest.nextStarted());
        final View splash = screen.findViewById(com.dradevik.player.R.id.flUnitySplashPortraitPlayerContainer);
        HostTest.idleUntil(() -> splash.getVisibility() == View.VISIBLE);
        show(screen, "2-splash");
        View decor = screen.getWindow().getDecorView();
        UnityPlayerTest.tap(screen, decor.getWidth() / 2f, decor.getHeight() / 2f);

        screen = start(AppTest.nextStarted());
        final Activity main = screen;
        HostTest.idleUntil(() -> {
            ViewGroup home = (ViewGroup) main.findViewById(R.id.llFragmentHomeContent);
            return home != null && home.getChildCount() > 0;
        });
        show(screen, "3-home");
    }

    /** Starts the activity that an intent names, as Android's activity manager would. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // As a person would see it: the images that are on their way arrive first (5 s at most)
        // and fade in.
        long end = System.currentTimeMillis() + 5000;
        while (missingImage(decor) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static boolean missingImage(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() == null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (missingImage(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
