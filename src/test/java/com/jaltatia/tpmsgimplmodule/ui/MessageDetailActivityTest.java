/*
 * Robolectric tests for MessageDetailActivity started with the device, message and pager position
 * extras. The message list comes from ShadowIPCAppContext; the activity is built and the main
 * looper drained; then the pages and the video seek bar are checked while onPlayTimeUpdated is
 * called by hand with a page position and a time. Both tests build their messages through the
 * message helper, so only id, type, sub types and resource differ between them.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.MessageExtendBean;
import com.melsaro.ipc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import natives.ShadowIPCAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older message detail screen over the live pages (rules no live screen holds): a message clip
 * (type 1, sub type 20) gets the live video page and an image message the image page, and the
 * clip's time moves the screen's bar only forwards and within its 15 s.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    @Test
    public void aClipGetsTheVideoPageAndItsTimeMovesTheBarOnlyForwardsWithinTheClip() {
        MessageBean clip = message("clip", 1, new int[]{20}, "clip.ts");
        MessageBean picture = message("picture", 1, new int[]{1}, "picture.jpg");
        // The stub context holds the list the pager pages through, in this order: the clip at
        // position 0 and the picture at 1. The fragment checks below rely on that order.
        ShadowIPCAppContext.putMessages(Arrays.asList(clip, picture));
        DeviceBeanForMessageSelect device = new DeviceBeanForMessageSelect("cloud-1", "AA-BB", 0, "Door",
                0, 0L, null, 0, 0, 1L, true, false, false, 0.5625f, false, false, "");
        // The extras name the device, the message to open first and its pager position; the opened
        // message is the clip, which matches position 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("message_device_info", device).putExtra("message_event_info", clip)
                .putExtra("message_position_in_viewpager", 0);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // Drains work posted to the main looper during setup, so the pager's fragments exist
        // before getFragment is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragment(0) instanceof MessageDetailVideoFragment);
        assertTrue(activity.getFragment(1) instanceof MessageDetailImageFragment);

        SeekBar bar = activity.findViewById(R.id.message_detail_video_seek_bar);
        // 6 is 40 percent of the 15 s clip, which is the progress the bar is expected to show.
        activity.onPlayTimeUpdated(0, 6);
        assertEquals(40, bar.getProgress());
        // 3 goes backwards and 16 lies past the clip's end; both are dropped, so the bar keeps 40.
        activity.onPlayTimeUpdated(0, 3);
        activity.onPlayTimeUpdated(0, 16);
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void aNeighbouringClipsTimeLeavesTheShownClipsBar() {
        MessageBean first = message("first", 1, new int[]{20}, "first.ts");
        ShadowIPCAppContext.putMessages(Arrays.asList(first, message("second", 1, new int[]{20}, "second.ts")));
        DeviceBeanForMessageSelect device = new DeviceBeanForMessageSelect("cloud-1", "AA-BB", 0, "Door",
                0, 0L, null, 0, 0, 1L, true, false, false, 0.5625f, false, false, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("message_device_info", device).putExtra("message_event_info", first)
                .putExtra("message_position_in_viewpager", 0);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = activity.findViewById(R.id.message_detail_video_seek_bar);
        // Position 1 is the second clip, not the shown one, so its time of 6 must leave the bar at
        // its starting 0 rather than 40.
        activity.onPlayTimeUpdated(1, 6);
        assertEquals(0, bar.getProgress());
    }

    /**
     * All messages share the same fixed timestamps and empty extras; the resource list is a fresh
     * mutable ArrayList that holds the one given file name.
     */
    private static MessageBean message(String id, int type, int[] subTypes, String resource) {
        return new MessageBean(id, 0L, 1_700_000_000_000L, 1_700_000_000_000L, type, subTypes, 1, 0, 0,
                new ArrayList<>(Collections.singletonList(resource)), 0, false, false, "", "",
                new ArrayList<>(), 0, new MessageExtendBean());
    }
}
