/*
 * Drives a cloud-storage playback screen through a day of two events and checks how the player's
 * progress reports move it between them. The device and the day's events go into the shadowed app
 * context before the activity is built, so the screen finds them during setup. The events are
 * handed over with the later one first. Each report builds a playing status for the current window
 * and then idles the main looper, so the work the activity posts in response has run before the
 * asserts.
 */
package com.jaltatia.ipc.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

import java.util.Arrays;
import java.util.Calendar;

import natives.ShadowIPCAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older cloud-storage playback of a day (a rule no live screen holds): once the player passes
 * the end of the event it plays, the screen moves on to the next event of the same day; after the
 * day's last event it stays on that event.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCloudStorageActivityTest {

    @Test
    public void progressPastAnEventMovesToTheDaysNextEventAndStopsAfterTheLast() {
        DeviceBean device = new DeviceBean();
        device.setDeviceID(1L);
        device.setGroupCameraInfo("cloud-1", 0);
        ShadowIPCAppContext.putDevice(1L, device);
        Calendar day = Calendar.getInstance();
        // Zeroing the milliseconds keeps first a whole number of seconds, so first / 1000 loses
        // nothing in the expected values.
        day.set(2026, Calendar.DECEMBER, 14, 10, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        long first = day.getTimeInMillis();
        // The second event starts 300 s after the first, well past the first's 30 000 ms length,
        // so the two events leave a gap between them.
        long second = first + 300_000L;
        CloudStorageEvent firstEvent = new CloudStorageEvent(first, 30_000, 0, 0L);
        ShadowIPCAppContext.putCloudEvents(Arrays.asList(new CloudStorageEvent(second, 20_000, 0, 0L), firstEvent));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackCloudStorageActivity.class)
                .putExtra("extra_device_id", new long[]{1L}).putExtra("extra_channel_id", new int[]{0})
                .putExtra("extra_current_time", first).putExtra("extra_latest_time", second);
        PlaybackCloudStorageActivity activity = Robolectric.buildActivity(PlaybackCloudStorageActivity.class, intent).setup().get();
        activity.playRecord(firstEvent);
        // The end is the event's start in seconds plus its length: first / 1000 + 30000 / 1000.
        assertEquals(first / 1000 + 30, activity.playbackEndSeconds);

        // One second past the first event's end moves the screen to the second event, with its
        // start at second / 1000 and its end 20 s later.
        report(activity, first / 1000 + 31);
        assertEquals(second, activity.getCurrentEventTime());
        assertEquals(second / 1000, activity.playbackStartSeconds);
        assertEquals(second / 1000 + 20, activity.playbackEndSeconds);

        // Past the day's last event there is no next one, so the current event and its end stay
        // unchanged.
        report(activity, second / 1000 + 21);
        assertEquals(second, activity.getCurrentEventTime());
        assertEquals(second / 1000 + 20, activity.playbackEndSeconds);
    }

    /** The player reports the current window playing at the second. */
    private static void report(PlaybackCloudStorageActivity activity, long second) {
        IPCAppBaseConstants.PlayerAllStatus status = IPCAppBaseConstants.PlayerAllStatus.buildDefault();
        status.channelStatus = 2;
        status.playTime = second;
        activity.onPlayerStatusChanged(activity.getCurrentWindowId(), false, status);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
