/*
 * Runs the whole app under Robolectric on a fixed 360 by 720 dp xhdpi screen with native graphics,
 * so the saved screen is actually rendered. The backend starts once for the class from the
 * accounts file and stops after it. The single test launches the launcher activity, lets
 * Device.follow track the screens it opens, then saves and reports the last one.
 */
package com.solvinia.pathmile;

import android.app.Activity;

import com.solvinia.pathmile.support.Device;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The app's start (see the README): starts the backend stand-in with a data file of accounts,
 * launches the manifest's launcher activity as a device would, follows the screens the app opens,
 * then writes the screen it reached to a PNG and that activity's name to the console.
 * Not part of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        // The pathmile.accounts system property picks another accounts file; otherwise a path
        // relative to the working directory is read.
        String accounts = System.getProperty("pathmile.accounts", "stubs/server/accounts.json");
        server = Device.startBackend(new String(Files.readAllBytes(Paths.get(accounts))));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity reached = Device.follow(Device.launchLauncher(), 5000);
        // The pathmile.screen property sets where the PNG is written.
        String png = System.getProperty("pathmile.screen", "target/screen.png");
        Device.screenshot(reached, png);
        System.out.println("PathMile reached " + reached.getClass().getName() + "; screen written to " + png);
    }
}
