/*
 * Reacts to player callbacks for a NativePlayerActivity by writing to that activity's shared
 * fields and handlers. Loading changes start or stop positionTicker on positionHandler, and
 * position discontinuities update lastPositionMs, which retries use as a resume point. An error
 * does one of three things: it restarts a live stream in place, schedules a delayed SeekRunnable
 * on seekHandler using RETRY_DELAYS_MS indexed by retryCount, or ends the activity through
 * requestStop or finishWithResult. Reaching READY resets retryCount, so each recovered failure
 * starts the backoff again from its first delay.
 */
package app.bridge;

import com.pelmetix.hidraplay.NativePlayerActivity;

import exoplayer.ExoPlayerImpl;

import player.VideoSize;
import media.PlaybackError;
import player.Listener;
import player.PositionInfo;
import player.Tracks;

public final class PlayerEventListener implements Listener {
    /**
     * The activity whose fields, handlers and player every callback reads and writes.
     */
    public final NativePlayerActivity activity;

    public PlayerEventListener(NativePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        // Passing null clears every pending callback and message on positionHandler, so repeated
        // calls never leave more than one positionTicker queued. positionTicker is posted again
        // only while loading a non-live stream.
        activity.positionHandler.removeCallbacksAndMessages(null);
        if (isLoading && !activity.isLive) {
            activity.positionHandler.post(activity.positionTicker);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason, PositionInfo oldPosition,
            PositionInfo newPosition) {
        // Only discontinuities with reason 1 overwrite lastPositionMs. Other reasons keep the
        // previous value, which a later retry may still pick through the Math.max below.
        if (reason == 1) {
            activity.lastPositionMs = newPosition.positionMs;
        }
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // requestStop is called only when there is video and it is not supported.
        if (tracks.hasVideo() && !tracks.isVideoSupported(true)) {
            NativePlayerActivity.requestStop(activity);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        // Only ever set to true here; nothing in this listener clears it.
        activity.firstFrameRendered = true;
    }

    @Override
    public final void onPlayerError(PlaybackError error) {
        // Behind the live window: jump back to the default position and resume
        if (activity.isLive && error.errorCode == 1002) {
            activity.player.seekToItem(activity.player.getCurrentMediaItemIndex(), ExoPlayerImpl.UNSET, false);
            // Preparing again after the seek restarts loading. The return skips the retry counter,
            // so these live recoveries never use up retries.
            activity.player.prepare();
            return;
        }
        // A retryable error that has used all nine slots is pushed back to 6, so it keeps retrying
        // with the delays at indexes 6, 7 and 8 instead of giving up. For example, count 9 becomes
        // 6, uses delays[6] and leaves 7. As a result every retryable error ends in a scheduled
        // retry.
        if (NativePlayerActivity.isRetryableError(error)
                && activity.retryCount >= 9) {
            activity.retryCount = 6;
        }
        long[] delays = NativePlayerActivity.RETRY_DELAYS_MS;
        if (activity.retryCount < 9
                && NativePlayerActivity.isRetryableError(error)) {
            error.getMessage();
            // retryCount is read before it is incremented, so the first retry uses delays[0] and
            // the count after n retries is n.
            long delay = delays[activity.retryCount++];
            // Live streams resume with -1. Otherwise the larger of lastPositionMs and the position
            // is used, so the retry does not land before the last recorded position.
            long position = activity.isLive
                    ? -1L : Math.max(activity.lastPositionMs, activity.player.getCurrentPosition());
            // The retry runs after the delay on seekHandler, not inside this callback.
            activity.seekHandler.postDelayed(new SeekRunnable(this, position), delay);
            return;
        }
        // Reached only for non-retryable errors, since every retryable one has already returned
        // above.
        if (!NativePlayerActivity.isRetryableError(error)) {
            String codeName;
            // Turns the numeric code into a readable name. Unmatched codes at or above 1000000
            // count as custom, and anything else unmatched counts as invalid.
            switch (error.errorCode) {
                case -110:
                    codeName = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                    break;
                case -109:
                    codeName = "ERROR_CODE_END_OF_PLAYLIST";
                    break;
                case -108:
                    codeName = "ERROR_CODE_SETUP_REQUIRED";
                    break;
                case -107:
                    codeName = "ERROR_CODE_SKIP_LIMIT_REACHED";
                    break;
                case -106:
                    codeName = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                    break;
                case -105:
                    codeName = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                    break;
                case -104:
                    codeName = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                    break;
                case -103:
                    codeName = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                    break;
                case -102:
                    codeName = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                    break;
                case -100:
                    codeName = "ERROR_CODE_DISCONNECTED";
                    break;
                case -6:
                    codeName = "ERROR_CODE_NOT_SUPPORTED";
                    break;
                case -4:
                    codeName = "ERROR_CODE_PERMISSION_DENIED";
                    break;
                case -3:
                    codeName = "ERROR_CODE_BAD_VALUE";
                    break;
                case -2:
                    codeName = "ERROR_CODE_INVALID_STATE";
                    break;
                case 1000:
                    codeName = "ERROR_CODE_UNSPECIFIED";
                    break;
                case 1001:
                    codeName = "ERROR_CODE_REMOTE_ERROR";
                    break;
                case 1002:
                    codeName = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                    break;
                case 1003:
                    codeName = "ERROR_CODE_TIMEOUT";
                    break;
                case 1004:
                    codeName = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                    break;
                case 2000:
                    codeName = "ERROR_CODE_IO_UNSPECIFIED";
                    break;
                case 2001:
                    codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                    break;
                case 2002:
                    codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                    break;
                case 2003:
                    codeName = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                    break;
                case 2004:
                    codeName = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                    break;
                case 2005:
                    codeName = "ERROR_CODE_IO_FILE_NOT_FOUND";
                    break;
                case 2006:
                    codeName = "ERROR_CODE_IO_NO_PERMISSION";
                    break;
                case 2007:
                    codeName = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                    break;
                case 2008:
                    codeName = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                    break;
                case 3001:
                    codeName = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                    break;
                case 3002:
                    codeName = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                    break;
                case 3003:
                    codeName = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                    break;
                case 3004:
                    codeName = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                    break;
                case 4001:
                    codeName = "ERROR_CODE_DECODER_INIT_FAILED";
                    break;
                case 4002:
                    codeName = "ERROR_CODE_DECODER_QUERY_FAILED";
                    break;
                case 4003:
                    codeName = "ERROR_CODE_DECODING_FAILED";
                    break;
                case 4004:
                    codeName = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                    break;
                case 4005:
                    codeName = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                    break;
                case 4006:
                    codeName = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                    break;
                case 5001:
                    codeName = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                    break;
                case 5002:
                    codeName = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                    break;
                case 5003:
                    codeName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                    break;
                case 5004:
                    codeName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                    break;
                case 6000:
                    codeName = "ERROR_CODE_DRM_UNSPECIFIED";
                    break;
                case 6001:
                    codeName = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                    break;
                case 6002:
                    codeName = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                    break;
                case 6003:
                    codeName = "ERROR_CODE_DRM_CONTENT_ERROR";
                    break;
                case 6004:
                    codeName = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                    break;
                case 6005:
                    codeName = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                    break;
                case 6006:
                    codeName = "ERROR_CODE_DRM_SYSTEM_ERROR";
                    break;
                case 6007:
                    codeName = "ERROR_CODE_DRM_DEVICE_REVOKED";
                    break;
                case 6008:
                    codeName = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                    break;
                case 7000:
                    codeName = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                    break;
                case 7001:
                    codeName = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                    break;
                default:
                    codeName = error.errorCode >= 1000000 ? "custom error code" : "invalid error code";
                    break;
            }
            "media3 ".concat(codeName);
            // When requestStop returns true, this method returns without setting error or calling
            // finishWithResult. Only a false result falls through to the generic failure exit.
            if (NativePlayerActivity.requestStop(activity)) {
                return;
            }
        }
        error.getMessage();
        // Sets error before finishWithResult, as the end-of-playback path sets ended, so the two
        // exits differ only in which flag is true.
        activity.error = true;
        activity.finishWithResult();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // READY while not stopping counts as recovery. retryCount returns to 0, and everything
        // pending on uiHandler is dropped before a new TaskDispatcher kind 3 is posted for 8000 ms
        // later, so repeated READY transitions leave only the latest one queued.
        if (state == 3/*READY*/
                && !activity.stopping) {
            activity.retryCount = 0;
            activity.uiHandler.removeCallbacksAndMessages(null);
            activity.uiHandler.postDelayed(
                    new TaskDispatcher(3, this),
                    8000L);
        }
        // A live stream that ends is restarted at its default position instead of finishing.
        if (state == 4/*ENDED*/ && activity.isLive) {
            activity.player.seekToItem(activity.player.getCurrentMediaItemIndex(), ExoPlayerImpl.UNSET, false);
            activity.player.prepare();
            return;
        }
        // Only non-live streams get here on ENDED; they set ended and leave through
        // finishWithResult.
        if (state == 4/*ENDED*/) {
            activity.ended = true;
            activity.finishWithResult();
        }
    }
}
