package com.pelmetix.hidraplay;

import android.content.Context;

import com.google.android.gms.internal.cast.SessionProvider;
import com.google.android.gms.internal.cast.n1_2;

import java.util.ArrayList;
import java.util.List;

import s3.i_2;

import u3.f_2;

public class CastOptionsProvider {

    public t3.b_2 getCastOptions(Context context) {
        List<String> namespaces = new ArrayList<>();
        i_2 notificationOptions = new i_2();

        List<SessionProvider> additionalSessionProviders = new ArrayList<>();

        n1_2 notificationActions = f_2.O;
        int[] compactViewIndices = f_2.P;

        int smallIconDrawableResId = k4.f_2.z("smallIconDrawableResId");
        int stopLiveStreamDrawableResId = k4.f_2.z("stopLiveStreamDrawableResId");
        int pauseDrawableResId = k4.f_2.z("pauseDrawableResId");
        int playDrawableResId = k4.f_2.z("playDrawableResId");
        int skipNextDrawableResId = k4.f_2.z("skipNextDrawableResId");
        int skipPrevDrawableResId = k4.f_2.z("skipPrevDrawableResId");
        int forwardDrawableResId = k4.f_2.z("forwardDrawableResId");
        int forward10DrawableResId = k4.f_2.z("forward10DrawableResId");
        int forward30DrawableResId = k4.f_2.z("forward30DrawableResId");
        int rewindDrawableResId = k4.f_2.z("rewindDrawableResId");
        int rewind10DrawableResId = k4.f_2.z("rewind10DrawableResId");
        int rewind30DrawableResId = k4.f_2.z("rewind30DrawableResId");
        int disconnectDrawableResId = k4.f_2.z("disconnectDrawableResId");
        int notificationImageSizeDimenResId = k4.f_2.z("notificationImageSizeDimenResId");
        int castingToDeviceStringResId = k4.f_2.z("castingToDeviceStringResId");
        int stopLiveStreamStringResId = k4.f_2.z("stopLiveStreamStringResId");
        int pauseStringResId = k4.f_2.z("pauseStringResId");
        int playStringResId = k4.f_2.z("playStringResId");
        int skipNextStringResId = k4.f_2.z("skipNextStringResId");
        int skipPrevStringResId = k4.f_2.z("skipPrevStringResId");
        int forwardStringResId = k4.f_2.z("forwardStringResId");
        int forward10StringResId = k4.f_2.z("forward10StringResId");
        int forward30StringResId = k4.f_2.z("forward30StringResId");
        int rewindStringResId = k4.f_2.z("rewindStringResId");
        int rewind10StringResId = k4.f_2.z("rewind10StringResId");
        int rewind30StringResId = k4.f_2.z("rewind30StringResId");
        int disconnectStringResId = k4.f_2.z("disconnectStringResId");

        f_2 mediaOptions = new f_2(notificationActions, compactViewIndices, 10000L, null,
                smallIconDrawableResId, stopLiveStreamDrawableResId, pauseDrawableResId, playDrawableResId,
                skipNextDrawableResId, skipPrevDrawableResId, forwardDrawableResId, forward10DrawableResId,
                forward30DrawableResId, rewindDrawableResId, rewind10DrawableResId, rewind30DrawableResId,
                disconnectDrawableResId, notificationImageSizeDimenResId, castingToDeviceStringResId,
                stopLiveStreamStringResId, pauseStringResId, playStringResId, skipNextStringResId,
                skipPrevStringResId, forwardStringResId, forward10StringResId, forward30StringResId,
                rewindStringResId, rewind10StringResId, rewind30StringResId, disconnectStringResId, null,
                false, false);

        u3.a_2 mediaIntentReceiverClass = new u3.a_2("com.google.android.gms.cast.framework.media.MediaIntentReceiver",
                null, null, null, false, false);

        if (t3.b_2.A == null) {
            throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        }

        return new t3.b_2("CC1AD845", namespaces, true,
                notificationOptions, true, mediaIntentReceiverClass, true, 0.05000000074505806, false, false, false,
                additionalSessionProviders, true, false, t3.b_2.y, t3.b_2.z, false, false);
    }

    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
