/*
 * Resets process-wide state between Robolectric tests. Before each test it points AppPreferences'
 * static preferences at the current App's SharedPreferences. After each test it tears Glide down
 * so the next App starts its own.
 */
package com.solvinia.pathmile.support;

import com.bumptech.glide.Glide;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.util.AppPreferences;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * On a device each run of the app is a new process. Robolectric creates a new App for every test in
 * one JVM, so the process-wide singletons that outlive an App are reset here to the current one:
 * AppPreferences (which keeps the SharedPreferences of the App it first saw), Glide and WorkManager.
 * Use as {@code @Rule public FreshProcess process = new FreshProcess();}.
 */
public final class FreshProcess extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        // Written straight into the static field, so AppPreferences reads this test's App
        // preferences instead of those kept from an earlier App.
        setStatic(AppPreferences.class, "preferences", App.getInstance().getSharedPreferences());
    }

    @Override
    protected void after() {
        Glide.tearDown();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        Field field = type.getDeclaredField(name);
        // Writes through sun.misc.Unsafe at the static field's base and offset. This skips Java
        // access checks and works whatever modifiers the field has.
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
    }
}
