/*
 * Checks that the launcher intent opens Search_Screen and that, with no user stored, that screen
 * starts Registration_Screen and finishes itself.
 */
package com.fenberix.onkotool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSendsAnUnregisteredUserToRegistration() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must stay Search_Screen, since that is where the
        // registration gate lives.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Search_Screen.class.getName(), launch.getComponent().getClassName());

        ActivityController<Search_Screen> launcher = Robolectric.buildActivity(Search_Screen.class, launch).setup();

        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(Registration_Screen.class.getName(), next.getComponent().getClassName());
        // Finishing means Back from registration does not return to the home screen.
        assertTrue(launcher.get().isFinishing());
    }
}
