package com.jaltatia.ipc.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older quick playback of a message (a rule no live screen holds): it plays the clip from 5 s
 * before to 15 s after the message's time, and the player's progress moves the screen's position
 * only within that clip.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackQuickActivityTest {

    @Test
    public void onlyProgressWithinTheClipAroundTheMessageMovesThePosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackQuickActivity.class)
                .putExtra("extra_device_id", new long[]{1L}).putExtra("extra_channel_id", new int[]{0})
                .putExtra("extra_playback_time", 1_000_000L).putExtra("extra_is_playback", true);
        PlaybackQuickActivity activity = Robolectric.buildActivity(PlaybackQuickActivity.class, intent).setup().get();
        assertEquals(995, activity.playbackStartSeconds);
        assertEquals(1015, activity.playbackEndSeconds);
        assertEquals(995, activity.playbackCurrentSeconds);

        report(activity, 1003);
        assertEquals(1003, activity.playbackCurrentSeconds);
        assertEquals(8, activity.seekBar.getProgress());
        report(activity, 1016);
        report(activity, 994);
        assertEquals(1003, activity.playbackCurrentSeconds);
        assertEquals(8, activity.seekBar.getProgress());
    }

    /** The player reports the current window playing at the second. */
    private static void report(PlaybackQuickActivity activity, long second) {
        IPCAppBaseConstants.PlayerAllStatus status = IPCAppBaseConstants.PlayerAllStatus.buildDefault();
        status.channelStatus = 2;
        status.playTime = second;
        activity.onPlayerStatusChanged(activity.getCurrentWindowId(), false, status);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
