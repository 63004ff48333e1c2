package com.miui.home.launcher;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * MainApplication as each test runs it (robolectric.properties), with the end a process has on the
 * phone: the model's worker thread finishes the database writes it was given before Robolectric
 * clears its content providers. A write still running after that would open the provider again, for
 * the next test, on whichever database the application of that moment has.
 */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        shadowOf(LauncherModel.getLooper()).idle();
    }
}
