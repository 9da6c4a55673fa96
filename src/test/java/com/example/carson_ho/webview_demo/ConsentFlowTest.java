/*
 * Exercises the consent flow under Robolectric. Each test launches the activity that the
 * manifest's launcher intent names, then follows the intents it starts. State passes through the
 * "person" preferences file, whose "yssm" boolean records agreement. laterStartShowsSplashOnly
 * stores the flag before launching; the other tests expect it to be absent at start. Refusal is
 * detected by catching System.exit through a temporary SecurityManager.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.SplashActivity;
import com.gjto.mzghaw.nearme.gamecenter.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app started as Android starts it: the launcher intent of its manifest. */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    private static SharedPreferences person() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE);
    }

    /**
     * The class comes from the manifest rather than being named here, so these tests also check
     * which activity is the launcher; setup() takes it through create, start and resume.
     */
    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the consent screen with the intent that the launcher started. */
    private static Yssm consentScreen(Activity launcher) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call for the same launcher returns null.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Yssm.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Yssm.class, started).setup().get();
    }

    @Test
    public void firstStartOpensConsentScreen() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof SplashActivity);
        consentScreen(launcher);
        // Until agreement, the launcher stays open behind the consent screen.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void consentScreenShowsWholePolicyInScrollingText() throws Exception {
        Yssm yssm = consentScreen(launch());
        TextView tv = yssm.findViewById(R.id.textView3);
        assertTrue(tv.getParent() instanceof ScrollView);
        String text = tv.getText().toString();
        assertTrue(text.startsWith("当您使用或继续使用本公司（" + Constants.Company + "）提供的任一服务时"));
        assertTrue(text.contains("4.1 信息存储的方式和期限\n我们会通过安全的方式存储您的信息"));
        assertTrue(text.contains("请将问题发送至：" + Constants.Email + " \n"));
        assertTrue(text.endsWith("更新日期：" + Constants.Date + "\n"));
    }

    @Test
    public void agreeStoresFlagAndMovesOnToSplash() throws Exception {
        Activity launcher = launch();
        Yssm yssm = consentScreen(launcher);
        yssm.findViewById(R.id.confirm).performClick();
        assertTrue(person().getBoolean("yssm", false));
        // The launcher finishes through the authCallback that SplashActivity installed before
        // starting Yssm.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(yssm).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(yssm.isFinishing());
    }

    @Test
    public void refuseEndsProcessAndStoresNothing() throws Exception {
        Yssm yssm = consentScreen(launch());
        // The finally block puts this back, so exit is blocked only for the duration of the click.
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // Throwing keeps the JVM alive and carries control out of performClick into the
                // catch. The one-element array lets the anonymous class write a value that the
                // test reads afterwards.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            yssm.findViewById(R.id.refuse).performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // status starts at -1, so reading 0 proves that exit(0) was called, not merely that some
        // SecurityException reached the catch.
        assertEquals(0, status[0]);
        assertTrue(yssm.isFinishing());
        // Using contains rather than getBoolean means that even a stored false would fail this
        // check.
        assertFalse(person().contains("yssm"));
    }

    @Test
    public void laterStartShowsSplashOnly() throws Exception {
        // commit writes synchronously, so the flag is in place before launch reads it.
        person().edit().putBoolean("yssm", true).commit();
        Activity launcher = launch();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Child 0 of android.R.id.content is the root view inflated from activity_splash, which
        // this cast expects to be a TextView.
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertEquals(launcher.getString(R.string.app_name),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
