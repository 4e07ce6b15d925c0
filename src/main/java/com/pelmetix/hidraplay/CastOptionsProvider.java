/*
 * Builds the cast configuration that this app hands to the cast session layer. getCastOptions
 * first resolves every notification icon, dimension and label resource id by name through
 * ResourceIds.lookup. It then feeds those ids, in a fixed order, into one NotificationOptions.
 * That goes into a CastMediaOptions, which goes into the returned CastOptions. Nothing is cached,
 * so each call repeats every lookup and builds new objects. The class keeps no state, and the
 * Context arguments are not read.
 */
package com.pelmetix.hidraplay;

import android.content.Context;

import com.google.android.gms.internal.cast.SessionProvider;
import com.google.android.gms.internal.cast.n1_2;

import java.util.ArrayList;
import java.util.List;

import castmedia.CastMediaOptions;
import castmedia.NotificationOptions;
import castmedia.ResourceIds;

import session.CastOptions;
import session.LaunchOptions;

public class CastOptionsProvider {

    /**
     * Returns a new CastOptions on every call, with no namespaces, default launch options and no
     * extra session providers.
     */
    public CastOptions getCastOptions(Context context) {
        // Empty lists are passed on, not null, so code that iterates namespaces or providers needs
        // no null check.
        List<String> namespaces = new ArrayList<>();
        LaunchOptions launchOptions = new LaunchOptions();

        List<SessionProvider> additionalSessionProviders = new ArrayList<>();

        // The notification actions and the indices shown in the compact view both come from the
        // NotificationOptions defaults.
        n1_2 notificationActions = NotificationOptions.DEFAULT_ACTIONS;
        int[] compactViewIndices = NotificationOptions.DEFAULT_COMPACT_VIEW_INDICES;

        // Each id is resolved by a string key at run time, so each key must match a name that
        // ResourceIds knows.
        int smallIconDrawableResId = ResourceIds.lookup("smallIconDrawableResId");
        int stopLiveStreamDrawableResId = ResourceIds.lookup("stopLiveStreamDrawableResId");
        int pauseDrawableResId = ResourceIds.lookup("pauseDrawableResId");
        int playDrawableResId = ResourceIds.lookup("playDrawableResId");
        int skipNextDrawableResId = ResourceIds.lookup("skipNextDrawableResId");
        int skipPrevDrawableResId = ResourceIds.lookup("skipPrevDrawableResId");
        int forwardDrawableResId = ResourceIds.lookup("forwardDrawableResId");
        int forward10DrawableResId = ResourceIds.lookup("forward10DrawableResId");
        int forward30DrawableResId = ResourceIds.lookup("forward30DrawableResId");
        int rewindDrawableResId = ResourceIds.lookup("rewindDrawableResId");
        int rewind10DrawableResId = ResourceIds.lookup("rewind10DrawableResId");
        int rewind30DrawableResId = ResourceIds.lookup("rewind30DrawableResId");
        int disconnectDrawableResId = ResourceIds.lookup("disconnectDrawableResId");
        int notificationImageSizeDimenResId = ResourceIds.lookup("notificationImageSizeDimenResId");
        int castingToDeviceStringResId = ResourceIds.lookup("castingToDeviceStringResId");
        int stopLiveStreamStringResId = ResourceIds.lookup("stopLiveStreamStringResId");
        int pauseStringResId = ResourceIds.lookup("pauseStringResId");
        int playStringResId = ResourceIds.lookup("playStringResId");
        int skipNextStringResId = ResourceIds.lookup("skipNextStringResId");
        int skipPrevStringResId = ResourceIds.lookup("skipPrevStringResId");
        int forwardStringResId = ResourceIds.lookup("forwardStringResId");
        int forward10StringResId = ResourceIds.lookup("forward10StringResId");
        int forward30StringResId = ResourceIds.lookup("forward30StringResId");
        int rewindStringResId = ResourceIds.lookup("rewindStringResId");
        int rewind10StringResId = ResourceIds.lookup("rewind10StringResId");
        int rewind30StringResId = ResourceIds.lookup("rewind30StringResId");
        int disconnectStringResId = ResourceIds.lookup("disconnectStringResId");

        // NotificationOptions takes these ints by position, so the lookups above must stay in
        // exactly this order. Swapping two arguments would compile but show the wrong icon or
        // label.
        NotificationOptions notificationOptions = new NotificationOptions(notificationActions, compactViewIndices, 10000L, null,
                smallIconDrawableResId, stopLiveStreamDrawableResId, pauseDrawableResId, playDrawableResId,
                skipNextDrawableResId, skipPrevDrawableResId, forwardDrawableResId, forward10DrawableResId,
                forward30DrawableResId, rewindDrawableResId, rewind10DrawableResId, rewind30DrawableResId,
                disconnectDrawableResId, notificationImageSizeDimenResId, castingToDeviceStringResId,
                stopLiveStreamStringResId, pauseStringResId, playStringResId, skipNextStringResId,
                skipPrevStringResId, forwardStringResId, forward10StringResId, forward30StringResId,
                rewindStringResId, rewind10StringResId, rewind30StringResId, disconnectStringResId, null,
                false, false);

        // The receiver is named by its fully qualified class name as a plain string. The remaining
        // options are left null or false.
        CastMediaOptions castMediaOptions = new CastMediaOptions("com.google.android.gms.cast.framework.media.MediaIntentReceiver",
                null, null, null, false, false);

        // Fails fast with a NullPointerException if the default media options constant was never
        // set, before any CastOptions is built.
        if (CastOptions.DEFAULT_MEDIA_OPTIONS == null) {
            throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        }

        // The double literal is exactly the float 0.05 widened to double. It is kept as written so
        // the value matches bit for bit.
        return new CastOptions("CC1AD845", namespaces, true,
                launchOptions, true, castMediaOptions, true, 0.05000000074505806, false, false, false,
                additionalSessionProviders, true, false, CastOptions.DEFAULT_EXPERIMENT_OPTIONS, CastOptions.DEFAULT_FEATURE_VERSIONS, false, false);
    }

    /**
     * Returns null, not an empty list, so a caller must check for null before iterating.
     */
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
