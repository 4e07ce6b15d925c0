/*
 * Handles one broadcast for the object it was built with, and the tag picks the branch. Tag 0
 * treats the target as an UpdateEmitter and follows a package install session to its final status.
 * Tag 1 passes work to the network observer's background executor. Tag 2 forwards new audio
 * capabilities. Every other tag goes to the ListenerSet target.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receptor de broadcasts que repassa o evento conforme a tag.
 */
public final class EventReceiver extends BroadcastReceiver {
  /**
   * Each branch casts target to its own type, so a tag paired with the wrong object throws
   * ClassCastException in onReceive.
   */
  public final int tag;
  public final Object target;

  public EventReceiver(int tag, Object target) {
    this.tag = tag;
    this.target = target;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    switch (tag) {
      case 0: { // resultado da instalação pelo PackageInstaller
        int status = intent.getIntExtra(
            android.content.pm.PackageInstaller.EXTRA_STATUS,
            android.content.pm.PackageInstaller.STATUS_FAILURE);
        // Returns before unregistering and keeps installing set, so the later final status of the
        // same session still reaches this receiver.
        if (status == android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION) {
          Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
          if (confirm != null) {
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
              ((UpdateEmitter) target).activity.startActivity(confirm);
            } catch (Exception e) {
              ((UpdateEmitter) target).emitUpdate("error", 0);
            }
          }
          return;
        }
        // Final status: unregistering may throw if already unregistered, which is ignored. Success
        // emits nothing here; an abort maps to "canceled" and any other failure to "error".
        try {
          ((UpdateEmitter) target).activity.unregisterReceiver(this);
        } catch (Exception ignored) {
        }
        ((UpdateEmitter) target).installing = false;
        if (status != android.content.pm.PackageInstaller.STATUS_SUCCESS) {
          ((UpdateEmitter) target).emitUpdate(
              status == android.content.pm.PackageInstaller.STATUS_FAILURE_ABORTED
                  ? "canceled" : "error", 0);
        }
        return;
      }
      case 1:
        ((network.NetworkTypeObserver) target).backgroundExecutor.execute(new DispatchTask(this, context, 16));
        return;
      case 2:
        // Skips the value replayed at registration, so only real changes reach the receiver.
        if (isInitialStickyBroadcast()) return;
        audio.AudioCapabilitiesReceiver receiver = (audio.AudioCapabilitiesReceiver) target;
        receiver.onNewAudioCapabilities(audio.AudioCapabilities.getCapabilities(context, intent, receiver.audioAttributes, receiver.routedDevice));
        return;

      default:
        ((util.ListenerSet) target).e();
        return;
    }
  }
}
