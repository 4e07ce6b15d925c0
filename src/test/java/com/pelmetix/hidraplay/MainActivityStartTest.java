/*
 * Starts MainActivity through Robolectric with DNS pointed at loopback. It prints the URL the
 * WebView loaded and the class behind each JavaScript interface name, then asserts the asset URL
 * and that AppDevice, AppCast and HidraDownloads are NativeBridge, CastController and
 * DownloadBridge.
 */
package com.pelmetix.hidraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.bridge.CastController;
import app.bridge.DownloadBridge;
import app.bridge.NativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as Android does and prints the page it loads and the bridges it registers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void startsThePageWithItsThreeBridges() throws Exception {
        // Must run before setup, so the activity's resolver uses the local DoH server.
        LocalHosts.pointDnsHere();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        System.out.println("MainActivity loads " + web.getLastLoadedUrl());
        for (String name : new String[] {"AppDevice", "AppCast", "HidraDownloads"})
            System.out.println("bridge " + name + " = " + web.getJavascriptInterface(name).getClass().getName());
        assertEquals("https://appassets.androidplatform.net/tv/index.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AppDevice") instanceof NativeBridge);
        assertTrue(web.getJavascriptInterface("AppCast") instanceof CastController);
        assertTrue(web.getJavascriptInterface("HidraDownloads") instanceof DownloadBridge);
    }
}
