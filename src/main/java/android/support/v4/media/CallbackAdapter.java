/*
 * Routes many unrelated callback interfaces to the one object held in g, and each constructor
 * decides what g is. The audio sink callbacks either post events through the renderer's
 * EventDispatcher handler or set renderer flags directly. The cast session callbacks update a
 * CastController and then refresh its status. The menu callbacks forward to an ActionMenuPresenter
 * or a CascadingMenuPopup. With a Resources delegate, the track-label methods build display names
 * for a Format. The subtitle methods expose g as a single cue list at time 0.
 */
package android.support.v4.media;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.media.session.s_2;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.internal.cast.BaseProxy;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.bridge.CastController;

import app.bridge.CastRelay;
import com.pelmetix.hidraplay.R;

import d4.f0_2;

import f.k_2;

import menu.ActionMenuPresenter;
import menu.CascadingMenuInfo;
import menu.CascadingMenuPopup;
import menu.MenuBuilder;
import menu.MenuItemHoverListener;
import menu.MenuItemImpl;
import menu.MenuPresenterCallback;
import menu.SubMenuBuilder;
import menu.SubMenuHoverRunnable;

import tracks.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import renderer.EventDispatcher;
import renderer.WakeupListener;

import audio.MediaCodecAudioRenderer;
import audio.AudioSinkListener;

import text.Subtitle;

import audio.LoudnessCodecController;
import r2.o0_2;

import session.RemoteSession;
import session.SessionManagerListener;

import z3.g_2;

/**
 * One adapter that implements many listener interfaces. Each method casts g to the type it
 * expects, so g must hold that method's type or the call throws ClassCastException.
 */
public final class CallbackAdapter implements b1.d_2, MenuItemHoverListener, SessionManagerListener, MenuPresenterCallback, k_2, Subtitle, h3.b_2, RemoteCall, AudioSinkListener, o0_2 {
   /**
    * Only delegate: the object each callback forwards to. The no-arg constructor leaves it null,
    * so it must be assigned before any method that casts it is called.
    */
   public Object g;

   /**
    * Stores the delegate as given, with no null check and no type check.
    */
   public CallbackAdapter(Object delegate) {
      this.g = delegate;
   }

   @Override
   public void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
      // When the dispatcher has no handler the event is dropped, not delivered synchronously.
      EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer)this.g).eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         // Posting makes the dispatcher's listeners run on the handler's thread after this call
         // returns, not on the audio thread. All three arguments go to the posted runnable
         // unchanged.
         handler.post(new r0.o_2(eventDispatcher, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs));
      }
   }

   @Override
   public void onSessionEnded(RemoteSession session, int error) {
      CastController controller = (CastController)this.g;
      // Ending a session clears both URLs and releases the Wi-Fi lock before the status is
      // refreshed.
      controller.currentUrl = null;
      controller.castUrl = null;
      controller.setWifiLock(false);
      // The relay is stopped only when the controller has one, so a session that never used it
      // skips this step.
      CastRelay relay = controller.relay;
      if (relay != null) {
         relay.stop();
      }

      // The refresh comes last so it reads the cleared URLs and the stopped relay.
      controller.updateStatus();
   }

   @Override
   public int getEventTimeCount() {
      // Matches getEventTime, which accepts only index 0, and getCues, which returns the whole
      // list from time 0.
      return 1;
   }

   public void addByFirstTimestamp(h1.j_2 track) {
      // g must be the LinkedHashMap that the int constructor creates for kind 20.
      Map firstFrameTimeToTrackMap = (LinkedHashMap)this.g;
      long[] timestampsUs = track.e;
      // Only the first track seen for a given first timestamp is kept. Tracks with no timestamps
      // are skipped. The LinkedHashMap keeps insertion order.
      if (timestampsUs.length > 0 && !firstFrameTimeToTrackMap.containsKey(timestampsUs[0])) {
         // The key is autoboxed to Long both here and in containsKey, so the two lookups match.
         // Example: two tracks whose first timestamps are both 0 leave only the first track in the
         // map.
         firstFrameTimeToTrackMap.put(track.e[0], track);
      }
   }

   public void E(int index, boolean selected) {
      // g must be the f0_2 that kind 22 creates.
      f0_2 selector = (f0_2)this.g;
      if (selected) {
         selector.a(index);
      } else {
         // An unselected index only triggers a null check on the selector. Nothing else happens.
         selector.getClass();
      }
   }

   public String buildLanguageOrLabelString(Format format) {
      // The result is the language display name joined with the role string. Example: "fr" shown
      // in an English display locale gives "French", and with the alternate role bit it becomes
      // item_list("French", alternate).
      String language = format.language;
      String label = format.label;
      String languageLabel;
      // "und" is the undetermined language code, so it gets no language name, just like a missing
      // language.
      if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
         Locale languageLocale = Locale.forLanguageTag(language);
         // The name is rendered in the display locale, not in the track's own language. Under a
         // French display locale, "en" gives "anglais", which the step below capitalizes to
         // "Anglais".
         languageLabel = languageLocale.getDisplayName(Locale.getDefault(Locale.Category.DISPLAY));
         if (TextUtils.isEmpty(languageLabel)) {
            languageLabel = "";
         } else {
            // Capitalize the first code point of the display name.
            try {
               // Stepping by code point keeps a surrogate pair together when the first character
               // is uppercased. On failure the label stays as it was.
               int firstCodePointLength = languageLabel.offsetByCodePoints(0, 1);
               languageLabel = languageLabel.substring(0, firstCodePointLength).toUpperCase(Locale.getDefault(Locale.Category.DISPLAY)) + languageLabel.substring(firstCodePointLength);
            } catch (IndexOutOfBoundsException ignored) {
            }
         }
      } else {
         languageLabel = "";
      }

      // Roles are joined even when there is no language, so a track with only role flags still
      // gets a label.
      String roleLabel = this.buildRoleString(format);
      String formattedLabel = this.joinWithSeparator(languageLabel, roleLabel);
      // Falls back to the format's own label, then to "".
      return TextUtils.isEmpty(formattedLabel) ? (TextUtils.isEmpty(label) ? "" : label) : formattedLabel;
   }

   public String buildRoleString(Format format) {
      // g must be Resources, as the Resources constructor sets it.
      Resources res = (Resources)this.g;
      // Roles are added in a fixed order: alternate, supplementary, commentary, closed captions.
      // Example: roleFlags 6 gives item_list(alternate, supplementary). With none of the bits set,
      // the result is "".
      String roleLabel = (format.roleFlags & 2) != 0 ? res.getString(R.string.exo_track_role_alternate) : "";
      if ((format.roleFlags & 4) != 0) {
         roleLabel = this.joinWithSeparator(roleLabel, res.getString(R.string.exo_track_role_supplementary));
      }

      if ((format.roleFlags & 8) != 0) {
         roleLabel = this.joinWithSeparator(roleLabel, res.getString(R.string.exo_track_role_commentary));
      }

      // 1088 is 64 | 1024; either bit adds the closed-captions role.
      return (format.roleFlags & 1088) != 0 ? this.joinWithSeparator(roleLabel, res.getString(R.string.exo_track_role_closed_captions)) : roleLabel;
   }

   /**
    * Returns a label that is never empty. Video-like tracks join role, resolution and bitrate.
    * Audio-like tracks join language, channels and bitrate. Example: an audio track with language
    * "en", 2 channels and bitrate -1 gives item_list("English", stereo) in an English locale.
    */
   public String getTrackName(Format format) {
      Resources res = (Resources)this.g;
      String sampleMimeType = format.sampleMimeType;
      int bitrate = format.bitrate;
      int channelCount = format.channelCount;
      int height = format.height;
      int width = format.width;
      String codecs = format.codecs;
      int trackType = mime.MimeTypes.getTrackType(sampleMimeType);
      // -1 means the MIME type gave no track type. Inference tries a video codec, then an audio
      // codec, then dimensions, then channel count or format.sampleRate.
      if (trackType == -1) {
         // Infer the track type from the codecs, then from the video and audio properties.
         String videoCodec = null;
         String audioCodec = null;

         if (codecs != null) {
            // The codecs string is split and scanned twice. A video codec anywhere in the list
            // wins over an audio codec, even when the audio codec is listed first.
            String[] codecsTokens = util.Util.splitCodecs(codecs);

            for(String token : codecsTokens) {
               String mimeType = mime.MimeTypes.getMediaMimeType(token);
               if (mimeType != null && mime.MimeTypes.isVideo(mimeType)) {
                  videoCodec = mimeType;
                  break;
               }
            }
         }

         if (videoCodec == null) {
            if (codecs != null) {
               String[] codecsTokens = util.Util.splitCodecs(codecs);

               for (String token : codecsTokens) {
                  String mimeType = mime.MimeTypes.getMediaMimeType(token);
                  if (mimeType != null && mime.MimeTypes.isAudio(mimeType)) {
                     audioCodec = mimeType;
                     break;
                  }
               }
            }

            if (audioCodec == null) {
               if (width != -1 || height != -1) {
                  // Type 2 gets the dimension and bitrate labels below; type 1 gets the language,
                  // channel and bitrate labels.
                  trackType = 2;
               } else if (channelCount == -1 && format.sampleRate == -1) {
                  // Both dimensions and both audio properties are unknown, so the type stays -1
                  // and falls through to the plain language-or-label branch.
                  trackType = -1;
               } else {
                  trackType = 1;
               }
            } else {
               trackType = 1;
            }
         } else {
            trackType = 2;
         }
      }

      String trackLabel;
      if (trackType == 2) {
         String roleLabel = this.buildRoleString(format);
         // A dimension label needs both values. A track with only a width is still treated as
         // video but gets no dimension label.
         String dimensionsLabel = width != -1 && height != -1 ? res.getString(R.string.exo_track_resolution, new Object[]{width, height}) : "";
         // Divides by 1,000,000 for the bitrate string, e.g. 2,500,000 becomes 2.5.
         String bitrateLabel = bitrate != -1 ? res.getString(R.string.exo_track_bitrate, new Object[]{Float.valueOf((float)bitrate / 1000000.0F)}) : "";
         trackLabel = this.joinWithSeparator(roleLabel, dimensionsLabel, bitrateLabel);
      } else if (trackType == 1) {
         String languageLabel = this.buildLanguageOrLabelString(format);
         // 1 is mono, 2 stereo, 6 or 7 is 5.1, 8 is 7.1, any other count of 3 or more is generic
         // surround. Below 1, including -1, gives no channel label.
         String channelLabel = channelCount != -1 && channelCount >= 1 ? (channelCount == 1 ? res.getString(R.string.exo_track_mono) : (channelCount == 2 ? res.getString(R.string.exo_track_stereo) : (channelCount != 6 && channelCount != 7 ? (channelCount == 8 ? res.getString(R.string.exo_track_surround_7_point_1) : res.getString(R.string.exo_track_surround)) : res.getString(R.string.exo_track_surround_5_point_1)))) : "";
         String bitrateLabel = bitrate != -1 ? res.getString(R.string.exo_track_bitrate, new Object[]{Float.valueOf((float)bitrate / 1000000.0F)}) : "";
         trackLabel = this.joinWithSeparator(languageLabel, channelLabel, bitrateLabel);
      } else {
         // Covers every other track type, such as text, and the unresolved -1. Only language,
         // roles and the format's label are used.
         trackLabel = this.buildLanguageOrLabelString(format);
      }

      // An empty label falls back to a string naming the language, or to a generic unknown string
      // when the language is blank.
      if (!trackLabel.isEmpty()) {
         return trackLabel;
      } else if (format.language != null && !format.language.trim().isEmpty()) {
         return res.getString(R.string.exo_track_unknown_name, new Object[]{format.language});
      } else {
         return res.getString(R.string.exo_track_unknown);
      }
   }

   public String joinWithSeparator(String... labels) {
      // Starts empty, so with no labels, or only empty ones, the result is "". A single non-empty
      // label comes back unchanged, with no resource lookup.
      String combinedLabel = "";

      for(String label : labels) {
         if (!label.isEmpty()) {
            if (TextUtils.isEmpty(combinedLabel)) {
               combinedLabel = label;
            } else {
               // Labels nest pairwise: three labels a, b, c become item_list(item_list(a, b), c).
               // Empty labels are skipped, and a null label throws on isEmpty().
               combinedLabel = ((Resources)this.g).getString(R.string.exo_item_list, new Object[]{combinedLabel, label});
            }
         }
      }

      return combinedLabel;
   }

   public void putString(String key, String value) {
      // g must be a Bundle, which the int constructor's default case provides.
      i.j_2 keyToTypeMap = MediaMetadataCompat.METADATA_KEYS_TYPE;
      // A key registered with any type other than 1 is rejected. Unregistered keys are accepted.
      if (keyToTypeMap.containsKey(key) && (Integer)keyToTypeMap.getOrDefault(key, null) != 1) {
         // The exception is thrown before anything is written, so the Bundle is left unchanged.
         throw new IllegalArgumentException(StringConcat.concat("The ", key, " key cannot be used to put a String"));
      } else {
         ((Bundle)this.g).putCharSequence(key, value);
      }
   }

   @Override
   public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
      // Closing a submenu closes its whole root menu with false first. The presenter's callback
      // still receives the original submenu.
      if (menu instanceof SubMenuBuilder) {
         ((SubMenuBuilder)menu).parentMenu.getRootMenu().close(false);
      }

      // g must be an ActionMenuPresenter. The callback is optional, and when it is null the close
      // is not reported.
      MenuPresenterCallback callback = ((ActionMenuPresenter)this.g).callback;
      if (callback != null) {
         callback.onCloseMenu(menu, allMenusAreClosing);
      }
   }

   @Override
   public void accept(Object obj1, Object obj2) {
      try {
         // obj1 and obj2 are cast without checks, and a wrong type reaches the catch below and is
         // rethrown.
         GmsClient client = (GmsClient)obj1;
         TaskCompletionSource taskCompletionSource = (TaskCompletionSource)obj2;
         BaseProxy service = (f4.a_2)client.getService();
         d4.j_2 request = (d4.j_2)this.g;
         Parcel data = Parcel.obtain();
         // The interface token is written first, ahead of the request.
         data.writeInterfaceToken(service.descriptor);
         // A leading 0 or 1 marks whether a parcelable follows, so the receiver can tell null from
         // a value.
         if (request == null) {
            data.writeInt(0);
         } else {
            data.writeInt(1);
            request.writeToParcel(data, 0);
         }

         try {
            // FLAG_ONEWAY, so no reply parcel is passed. The task below completes once the call
            // is sent, not when the remote side has handled it.
            service.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
         } finally {
            // Recycled in finally so the parcel goes back to the pool even when transact throws.
            data.recycle();
         }

         // setResult runs only when getService, the writes and transact all returned normally. Any
         // throw skips it and leaves the task incomplete here.
         taskCompletionSource.setResult(null);
      } catch (Throwable thrown) {
         // Rethrows whatever was caught unchanged, checked exceptions included, instead of
         // wrapping it.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onSkipSilenceEnabledChanged(boolean enabled) {
      EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer)this.g).eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         // Follows the same post-or-drop pattern as onUnderrun.
         handler.post(new r0.p_2(eventDispatcher, enabled));
      }
   }

   @Override
   public void onAudioSessionIdChanged(int audioSessionId) {
      MediaCodecAudioRenderer mediaCodecAudioRenderer = (MediaCodecAudioRenderer)this.g;
      // The loudness controller is only told about the session ID on API 35 and above. The
      // dispatcher is notified on every level.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         LoudnessCodecController loudnessCodecController = mediaCodecAudioRenderer.loudnessCodecController;
         if (loudnessCodecController != null) {
            loudnessCodecController.setAudioSessionId(audioSessionId);
         }
      }

      EventDispatcher eventDispatcher = mediaCodecAudioRenderer.eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         // The dispatcher is notified after the loudness controller, so both see the same session
         // ID.
         handler.post(new j0.e_2(audioSessionId, 2, eventDispatcher));
      }
   }

   @Override
   public int getNextEventTimeIndex(long timeUs) {
      // Together with getCues, this treats the whole cue list as one event at time 0. Negative positions
      // point to index 0, and any later position has no next event.
      return timeUs < 0L ? 0 : -1;
   }

   @Override
   public void onPositionAdvancing(long playoutStartSystemTimeMs) {
      EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer)this.g).eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         // The playout start time is passed through unchanged to the posted runnable.
         handler.post(new r0.o_2(eventDispatcher, playoutStartSystemTimeMs));
      }
   }

   @Override
   public void onSessionStarted(RemoteSession session, String sessionId) {
      CastController controller = (CastController)this.g;
      JSONObject pendingMedia = controller.pendingMedia;
      if (pendingMedia != null) {
         // Pending media is loaded once, then cleared so a later start or resume does not load it
         // again.
         controller.loadMedia(session, pendingMedia);
      }

      // Cleared even when there was no pending media. The status refresh comes after the load is
      // requested.
      controller.pendingMedia = null;
      controller.updateStatus();
   }

   @Override
   public void onPositionDiscontinuity() {
      ((MediaCodecAudioRenderer)this.g).onPositionDiscontinuity();
   }

   @Override
   public Object get() {
      // g must be an h3.c_2 whose own g holds a Context.
      Context applicationContext = (Context)((h3.c_2)this.g).g;
      g_2 dataSourceFactoryProvider = new g_2(26, false);
      g_2 extractorsFactoryProvider = new g_2(25, false);
      // Each call builds a new s_2 with new g_2 instances. Nothing is cached between calls.
      return new s_2(applicationContext, dataSourceFactoryProvider, extractorsFactoryProvider, 5);
   }

   @Override
   public void h(audio.AudioTrackConfig audioTrackConfig) {
      EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer)this.g).eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         // Same post-or-drop pattern as onUnderrun. h and n differ only in the integer passed to
         // r0.o_2.
         handler.post(new r0.o_2(7, eventDispatcher, audioTrackConfig));
      }
   }

   @Override
   public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
      ((CascadingMenuPopup)this.g).subMenuHoverHandler.removeCallbacksAndMessages(menu);
   }

   @Override
   public void onSilenceSkipped() {
      ((MediaCodecAudioRenderer)this.g).hasPendingReportedSkippedSilence = true;
   }

   @Override
   public long getEventTime(int index) {
      // Any index other than 0 fails the argument check, which is consistent with an event count
      // of 1.
      util.Assertions.checkArgument(index == 0);
      return 0L;
   }

   @Override
   public void onAudioSinkError(Exception e) {
      // Logging happens before the handler check, so the error is logged even when the event is
      // dropped.
      util.Log.e("MediaCodecAudioRenderer", "Audio sink error", e);
      EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer)this.g).eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         handler.post(new r0.o_2(8, eventDispatcher, e));
      }
   }

   @Override
   public void onSessionResumeFailed(RemoteSession session, int error) {
      ((CastController)this.g).updateStatus();
   }

   @Override
   public void n(audio.AudioTrackConfig audioTrackConfig) {
      EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer)this.g).eventDispatcher;
      Handler handler = eventDispatcher.handler;
      if (handler != null) {
         handler.post(new r0.o_2(3, eventDispatcher, audioTrackConfig));
      }
   }

   @Override
   public void o() {
      ((MediaCodecAudioRenderer)this.g).V0 = true;
   }

   @Override
   public void onOffloadBufferFull() {
      WakeupListener wakeupListener = ((MediaCodecAudioRenderer)this.g).wakeupListener;
      if (wakeupListener != null) {
         // Only sets the flag on the listener's field. onWakeup is not called here, unlike in
         // onOffloadBufferEmptying.
         wakeupListener.a.X = true;
      }
   }

   @Override
   public List getCues(long timeUs) {
      // Returns g itself, the same list instance each time, for any time of 0 or later. Callers
      // that change it change the stored cues.
      return timeUs >= 0L ? (List)this.g : Collections.EMPTY_LIST;
   }

   @Override
   public void onSessionResuming(RemoteSession session, String sessionId) {
   }

   @Override
   public void onSessionResumed(RemoteSession session, boolean wasSuspended) {
      CastController controller = (CastController)this.g;
      JSONObject pendingMedia = controller.pendingMedia;
      // Same load-once-then-clear sequence as onSessionStarted.
      if (pendingMedia != null) {
         controller.loadMedia(session, pendingMedia);
      }

      controller.pendingMedia = null;
      controller.updateStatus();
   }

   @Override
   public void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item) {
      CascadingMenuPopup popup = (CascadingMenuPopup)this.g;
      Handler subMenuHoverHandler = popup.subMenuHoverHandler;
      // Clears every pending callback on this handler, not only this menu's, before any new
      // submenu is scheduled.
      subMenuHoverHandler.removeCallbacksAndMessages(null);
      ArrayList showingMenus = popup.showingMenus;
      int menuIndex = -1;

      for(int index = 0; index < showingMenus.size(); ++index) {
         // Matches by identity (==), not equals. The search stops at the first showing menu that
         // is this menu.
         if (menu == ((CascadingMenuInfo)showingMenus.get(index)).menu) {
            menuIndex = index;
            break;
         }
      }

      // A menu not in the list schedules nothing, though pending callbacks were already cleared.
      if (menuIndex != -1) {
         CascadingMenuInfo nextInfo = null;
         ++menuIndex;
         // nextInfo stays null when the menu was the last one.
         if (menuIndex < showingMenus.size()) {
            // The next cascading level, if there is one, is handed to the runnable along with the
            // hovered item.
            nextInfo = (CascadingMenuInfo)showingMenus.get(menuIndex);
         }

         // The menu is the token, so onItemHoverExit can cancel this with
         // removeCallbacksAndMessages(menu) within the 200 ms window.
         subMenuHoverHandler.postAtTime(new SubMenuHoverRunnable(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200L);
      }
   }

   @Override
   public void onOffloadBufferEmptying() {
      WakeupListener wakeupListener = ((MediaCodecAudioRenderer)this.g).wakeupListener;
      if (wakeupListener != null) {
         // Unlike onOffloadBufferFull, this wakes the listener directly.
         wakeupListener.onWakeup();
      }
   }

   @Override
   public void onSessionSuspended(RemoteSession session, int reason) {
      ((CastController)this.g).updateStatus();
   }

   @Override
   public boolean onOpenSubMenu(MenuBuilder subMenu) {
      ActionMenuPresenter presenter = (ActionMenuPresenter)this.g;
      // A null submenu returns false without consulting the callback.
      if (subMenu == null) {
         return false;
      } else {
         ((SubMenuBuilder)subMenu).item.getClass();
         presenter.getClass();
         MenuPresenterCallback callback = presenter.callback;
         // Returns false when the presenter has no callback.
         return callback != null ? callback.onOpenSubMenu(subMenu) : false;
      }
   }

   @Override
   public void onSessionStartFailed(RemoteSession session, int error) {
      CastController controller = (CastController)this.g;
      // Pending media is discarded, so a failed start is not retried on the next session.
      controller.pendingMedia = null;
      // errorMessage is set before updateStatus, so the refresh can show it.
      controller.errorMessage = "N\u00e3o deu para conectar na TV. Confira se ela est\u00e1 ligada e no mesmo Wi-Fi.";
      controller.updateStatus();
   }

   @Override
   public void onSessionStarting(RemoteSession session) {
      ((CastController)this.g).updateStatus();
   }

   @Override
   public void onSessionEnding(RemoteSession session) {
   }

   public CallbackAdapter(Resources resources) {
      // getClass() makes a null Resources fail here rather than later.
      resources.getClass();
      // The track-label methods rely on this constructor, since they cast g to Resources.
      this.g = resources;
   }

   // Creates the backing object that matches the requested variant.
   public CallbackAdapter(int kind) {
      // Any kind not listed gets a Bundle, which J requires.
      switch (kind) {
         case 3:
            this.g = new g_2(11, false);
            return;
         case 9:
            // Wrapped with Collections.synchronizedMap, so each single map call runs under the
            // wrapper's lock.
            this.g = Collections.synchronizedMap(new i.e_2());
            return;
         case 11:
            // Iteration over a CopyOnWriteArrayList sees a snapshot, so it does not throw if the
            // list changes during iteration.
            this.g = new CopyOnWriteArrayList<>();
            return;
         case 20:
            // Kind 20 gives the insertion-ordered map that addByFirstTimestamp expects.
            this.g = new LinkedHashMap<>();
            return;
         case 22:
            // Kind 22 gives the selector that E casts g to.
            this.g = new f0_2();
            return;
         default:
            // Any unlisted kind, including negative values, falls through to a new empty Bundle.
            this.g = new Bundle();
            return;
      }
   }

   /**
    * Leaves g null. The caller must set g before using any method that depends on it.
    */
   public CallbackAdapter() {
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked after erasure, so a checked throwable leaves here undeclared.
      // The return type lets callers write "throw sneakyThrow(...)" and still compile.
      throw (T)thrown;
   }
}
