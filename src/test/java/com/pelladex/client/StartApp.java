/*
 * Starts the app the way the launcher would, inside Robolectric with native graphics, against a
 * StubHttpServer whose URL the application is given first. It resolves the launcher activity,
 * builds and resumes it, and reports any activity it starts next. It then draws the resulting
 * window into a PNG under target/ and prints the visible texts of its view tree. The stub server
 * is stopped in a finally block whether or not any of this fails.
 */
package com.pelladex.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelladex.stub.server.StubHttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app in its host here, Robolectric, as the launcher
 * does, against the stand-in server, saves a PNG of the screen under target/ and prints the
 * screen's visible texts. Not a test of anything.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs this class through JUnit so it can be started as a plain main method; each failure's
     * trace goes to stderr and the exit code is 0 only when the single test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubHttpServer server = new StubHttpServer();
        server.start();
        try {
            PelladexApplication app = (PelladexApplication) RuntimeEnvironment.getApplication();
            // The server URL is set before AppHost is created and before any activity starts, so
            // every request the app makes goes to this server.
            app.setServerUrl(server.getUrl());
            AppHost host = new AppHost(app);

            // The launcher component may be an activity-alias, whose ActivityInfo names the real
            // class in targetActivity; otherwise the info's name is the class itself.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityInfo alias = app.getPackageManager().getActivityInfo(launch.getComponent(),
                    PackageManager.MATCH_DISABLED_COMPONENTS);
            String target = alias.targetActivity != null ? alias.targetActivity : alias.name;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
            // setup() drives the activity through create, start and resume, so its window is laid
            // out when it is drawn below.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            host.runUntil(() -> true, 0);
            // A start screen that forwards elsewhere leaves its intent recorded here; the
            // screenshot still shows the launched activity, not the forwarded one.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started " + next.getComponent().getClassName());
            }

            View root = activity.getWindow().getDecorView().getRootView();
            // createBitmap rejects a zero width or height, so this relies on layout having sized
            // the root view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or the stream cannot be opened.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + cls.getSimpleName() + " saved to " + png);
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, skipping any view that is INVISIBLE or GONE together with all
     * its children. Non-empty TextView subclasses such as buttons are printed as well, indented by
     * two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
