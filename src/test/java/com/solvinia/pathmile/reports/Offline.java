/*
 * Takes the app offline and back by routing every new HTTP connection through this default proxy
 * selector. set(true) marks the device offline, waits for the app client's running calls, points
 * the selector at a closed port and drops pooled connections. set(false) undoes this.
 */
package com.solvinia.pathmile.reports;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.navigation.reports.ReportsFragment;
import com.solvinia.pathmile.support.Device;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The device without a network: no active network for the app's checks, and its connections
 * refused (sent to a closed loopback port), as with no signal. {@link #install} must run before
 * the App is created, as the app's HTTP client takes the proxy selector when it is built.
 */
final class Offline extends ProxySelector {
    /**
     * Null means online; volatile because select runs on the HTTP client's threads while set runs
     * on the test thread.
     */
    private static volatile Proxy refused;

    static void install() {
        ProxySelector.setDefault(new Offline());
    }

    static void set(boolean offline) {
        if (!offline) {
            // Device.online() runs only if offline was set, so calling this after a test that
            // stayed online does nothing.
            if (refused != null) {
                Device.online();
            }
            refused = null;
            return;
        }
        Device.offline();
        // A new fragment is injected only to reach the app's Retrofit instance and, through it,
        // the OkHttpClient the screens use.
        ReportsFragment probe = new ReportsFragment();
        App.getInstance().getAppComponent().inject(probe);
        OkHttpClient client = (OkHttpClient) probe.retrofit.callFactory();
        // Lets calls already in flight finish against the backend before connections start
        // failing.
        Device.waitUntil(() -> client.dispatcher().runningCallsCount() == 0, 5000);
        // The socket closes on leaving the try, so its loopback port refuses connections sent
        // through the proxy.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refused = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed.getLocalPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Pooled connections don't go through the proxy selector again, so they are evicted to
        // force new connections to the closed port.
        client.connectionPool().evictAll();
    }

    @Override
    public List<Proxy> select(URI uri) {
        Proxy proxy = refused;
        // When online, connections go direct.
        return List.of(proxy == null ? Proxy.NO_PROXY : proxy);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
