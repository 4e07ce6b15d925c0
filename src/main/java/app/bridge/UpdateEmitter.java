/*
 * Sends app update progress to the web page as a window CustomEvent carrying state and pct. The
 * script is built on the calling thread and run on the UI thread through DispatchTask tag 5.
 * EventReceiver sets installing to false when an install ends.
 */
package app.bridge;

import com.pelmetix.hidraplay.MainActivity;

/**
 * Envia à página web o estado da atualização do app.
 */
public final class UpdateEmitter {
  public final MainActivity activity;
  public volatile boolean installing = false;
  public volatile long lastEmit = 0;

  public UpdateEmitter(MainActivity activity) {
    this.activity = activity;
  }

  public final void emitUpdate(String state, int pct) {
    String js = "window.dispatchEvent(new CustomEvent('hidra:app-update',{detail:{state:'"
        + state + "',pct:" + pct + "}}))";
    activity.runOnUiThread(new DispatchTask(activity, js, 5));
  }

}
