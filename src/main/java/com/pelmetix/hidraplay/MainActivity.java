/*
 * Hosts the app's web UI in one WebView and links it to native code. JavaScript interfaces expose
 * device, cast and download bridges to the page. The activity reports results from the native
 * player back to the page by evaluating JavaScript. It also turns the system back key into a
 * synthetic Escape key. It closes itself when the user leaves, unless exitBlocked is set, the
 * player is open or a cast session is live. onCreate creates the bridges before setupWebView
 * registers them, and onDestroy tears down the cast and text-to-speech state before destroying the
 * WebView.
 */
package com.pelmetix.hidraplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge.CastRelay;

import bridge.ActivityHandle;
import app.bridge.AssetWebViewClient;
import app.bridge.BackCallback;
import app.bridge.BackHandler;
import app.bridge.CastController;
import app.bridge.AndroidCompat;
import app.bridge.DispatchTask;
import app.bridge.DownloadBridge;
import app.bridge.MainActivityTask;
import app.bridge.NativeBridge;
import app.bridge.AssetProxy;
import app.bridge.UpdateEmitter;

import compat.InsetsHelper;

import java.lang.ref.WeakReference;

/*
    Activity principal: a WebView rodando o assets/tv/index.html.
    Voltar é mapeado para a tecla ESCAPE na página.
 */
public class MainActivity extends Activity {

    /**
     * Created with the field initializer, so it exists before onCreate runs.
     */
    public final ActivityHandle activityHandle = new ActivityHandle(this);


    //  Instância viva da Activity.
    public static WeakReference<MainActivity> instance = new WeakReference<>(null);

    /**
     * Volatile so that a write from another thread is seen by the UI thread checks in
     * onActivityResult and onUserLeaveHint.
     */
    public volatile boolean exitBlocked;
    public boolean playerOpen; // player nativo aberto.
    /**
     * It is joined unquoted into a JavaScript call, so it must be a valid JS expression. The
     * default "null" reaches the page as the JS null.
     */
    public String mediaId = "null";

    public boolean nativeSaveMode;
    /**
     * Holds the save call when the page has not finished loading. It is set to null once the call
     * has been evaluated.
     */
    public String pendingSaveScript;
    /**
     * It starts at 0 and uptime is normally well past 300 ms, so the first press always passes the
     * throttle.
     */
    public long lastBackPressMillis;






    /*
        Esc sintético na WebView (down + up), no máximo um a cada 300 ms.
     */
    public final void sendEscapeKey() {
        long now = SystemClock.uptimeMillis();
        // Example: a press at 1000 ms sets the timestamp, so a press at 1200 ms is dropped and one
        // at 1300 ms goes through.
        if (now - lastBackPressMillis < 300) return;
        lastBackPressMillis = now;
        // The page needs both the down and the up event to see a full key press.
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE));
    }




    public WebView webView;
    public AssetProxy assetProxy;
    public final UpdateEmitter updateEmitter = new UpdateEmitter(this);
    public NativeBridge deviceBridge;
    public CastController castBridge;





    /**
     * Must run after deviceBridge and castBridge are assigned, because it registers them as
     * JavaScript interfaces. Registering a null bridge would leave the page without it.
     */
    public final void setupWebView() {
        webView = new WebView(this);

        // Renderer priority is only set on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AndroidCompat.setRendererPriority(webView);

        //  Cor sólida de fundo antes do index.html pintar.
        webView.setBackgroundColor(0xFF141414);
        WebSettings s = webView.getSettings();

        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true); // localStorage persiste entre aberturas.
        s.setDatabaseEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false); // o player toca sem "toque" do usuário.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // conteúdo http permitido dentro da página https.
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        // Appends an app marker to the default user agent, so the web content can identify the
        // app.
        s.setUserAgentString(s.getUserAgentString() + " HidraPlay/1.0.334");
        // The page reaches these objects as window.AppDevice, window.AppCast and
        // window.HidraDownloads.
        webView.addJavascriptInterface(deviceBridge, "AppDevice");
        webView.addJavascriptInterface(castBridge, "AppCast");

        webView.addJavascriptInterface(new DownloadBridge(this), "HidraDownloads");

        webView.setWebViewClient(new AssetWebViewClient(this));
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        setContentView(webView);
        webView.requestFocus();
    }



    @Override
    public final boolean dispatchKeyEvent(KeyEvent e) {

        //  Voltar: consome a tecla para o sistema não fechar o app; no ACTION_UP vira ESCAPE na página.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Down events are swallowed too, so only one Escape pair goes out per press, on
            // release.
            if (e.getAction() == KeyEvent.ACTION_UP) sendEscapeKey();
            return true;
        }



        return super.dispatchKeyEvent(e);
    }



    //  Volta do player: entrega posição, duração, fim, erro e zap à página.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 7 are handled, and every other result is ignored.
        if (requestCode != 7) return;

        playerOpen = false;
        // A null Intent counts as position 0, duration 0 and all flags false.
        long pos = data == null ? 0 : data.getLongExtra("pos", 0);
        long dur = data == null ? 0 : data.getLongExtra("dur", 0);
        boolean ended = data != null && data.getBooleanExtra("ended", false);
        boolean error = data != null && data.getBooleanExtra("error", false);
        boolean left = data != null && data.getBooleanExtra("left", false);

        if(nativeSaveMode) {
            // Milliseconds become seconds. Example: pos 90500 and dur 3600000 with mediaId 12 give
            // __hidraNativeSave(12,90.5,3600.0).
            pendingSaveScript = "window.__hidraNativeSave&&window.__hidraNativeSave("+mediaId+","+(pos/1000.0)+","+(dur/1000.0)+")";
            // A progress of 100 means the page has loaded. Otherwise the script stays in
            // pendingSaveScript and is not run now.
            if(webView != null && webView.getProgress() == 100) {
                webView.evaluateJavascript(pendingSaveScript, null);
                pendingSaveScript = null;
            }
        } else {
            // Example: pos 5000, dur 60000, ended true, error false and no zap extra give
            // __hidraNative(5.0,60.0,true,false,0).
            String json = "window.__hidraNative&&window.__hidraNative("
                    + (pos / 1000.0) + "," + (dur / 1000.0) + "," + ended + "," + error + ","
                    + (data == null ? 0 : data.getIntExtra("zap", 0))
                    + ")";
            // The script goes through a DispatchTask with code 5, posted to the UI thread.
            runOnUiThread(new DispatchTask(this, json, 5));
        }



        // This runs when the player reports the user left the app. A cast session that is
        // connected or still connecting stops any further action here.
        if (left) {
            //  Com sessão de Cast ativa, a página não é mexida.
            session.SessionHost castContext = castBridge.castContext;
            if(castContext != null) {
                // Reading the session manager is only allowed on the main thread.
                checks.ThreadChecks.requireMainThread();
                session.RemoteSession session = castContext.sessions.getCurrentSession();
                if(session != null && (session.isConnected() || session.isConnecting())) return;
            }
            if (!exitBlocked) {
                // After 300 ms a MainActivityTask with code 0 is posted on the WebView, unless
                // exit is blocked.
                webView.postDelayed(new MainActivityTask(this, 0), 300);
            }
        }
    }









    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assetProxy = new AssetProxy(this);
        // Set before setupWebView, so the bridges can already reach the live instance.
        instance = new WeakReference<>(this);
        deviceBridge = new NativeBridge(this);
        castBridge = new CastController(this);
        setupWebView();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackHandler.registerBack(getOnBackInvokedDispatcher(), new BackCallback(this));
        }

        // A restored WebView state replaces the initial load, so the page is not reloaded from
        // scratch after recreation.
        if (savedInstanceState != null) webView.restoreState(savedInstanceState);
        else webView.loadUrl("https://appassets.androidplatform.net/tv/index.html");
    }



    /**
     * When the user leaves, the activity finishes unless a cast session is active, exit is blocked
     * or the native player is open. Opening the player moves to another activity and must not
     * close this one.
     */
    @Override public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        session.SessionHost castContext = castBridge.castContext;
        if(castContext != null) {
            checks.ThreadChecks.requireMainThread();
            session.RemoteSession session = castContext.sessions.getCurrentSession();
            if(session != null && (session.isConnected() || session.isConnecting())) return;
        }
        if (!exitBlocked) {
            if (!playerOpen) {
                finish();
            }
        }
    }

    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history, so onCreate can restore it instead of loading the start page.
        webView.saveState(outState);
    }

    @Override public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final void onPause() {
        //  Com o player nativo aberto, a WebView não é pausada.
        if (!playerOpen) webView.onPause();
        super.onPause();
    }

    @Override public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // It is only cleared while it still points to this instance, so a newer activity that has
        // already replaced it keeps its reference.
        if (instance.get() == this) instance.clear();

        //  Encerra o Cast: callbacks pendentes, wifi lock e listener de sessão.
        castBridge.handler.removeCallbacksAndMessages(null);
        castBridge.setWifiLock(false);

        CastRelay relay = castBridge.relay;
        if (relay != null) relay.stop();
        session.SessionHost castContext = castBridge.castContext;
        if(castContext != null) {
            checks.ThreadChecks.requireMainThread();
            castContext.sessions.removeListener(castBridge.sessionListener);
        }


        // The text-to-speech engine is shut down and the ready flag is reset, so the bridge does
        // not report a dead engine as ready.
        TextToSpeech tts = deviceBridge.tts;
        if (tts != null) tts.shutdown();
        deviceBridge.tts = null;
        deviceBridge.ttsReady = false;
        // The WebView is destroyed only after the bridges it calls have been released, and before
        // super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }

    //  Com foco, esconde as barras do sistema (tela cheia).
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // On API 30 and later the insets controller hides the bars. Older versions use the
            // immersive-sticky flags, so the bars come back on a swipe and hide again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.systemBars());
                    InsetsHelper.applyBarsBehavior(insetsController);
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
}
