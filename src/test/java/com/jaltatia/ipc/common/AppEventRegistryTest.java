/*
 * Drives AppEventRegistry through a small subclass whose hooks write what they were handed into
 * one string. The test starts it with device id and list type extras and checks that they land in
 * windowDeviceIds and listType. It then feeds snapshot status changes with several flags to see
 * which hook each one reaches.
 */
package com.jaltatia.ipc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older preview window's base: a finished snapshot goes on by the flag it was taken with (the
 * preview opens settings or the chart only after their snapshot), and the windows come from the
 * live starters' extras.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventRegistryTest {

    /**
     * Static and public so that Robolectric can create it by reflection. It supplies no event
     * handler.
     */
    public static class Screen extends AppEventRegistry {
        String handed;

        @Override
        protected IPCAppEvent.AppEventHandler createAppEventHandler() {
            return null;
        }

        @Override
        protected void onPresetSnapshotted(String path) {
            handed = "preset " + path;
        }

        @Override
        protected void openChartForAlias(String alias, int alarmPreview) {
            handed = "chart " + alias + " " + alarmPreview;
        }

        @Override
        protected void openDeviceSettingsForAlias(String alias, int alarmPreview) {
            handed = "settings " + alias + " " + alarmPreview;
        }

        @Override
        protected void updateSnapshotThumb(boolean show, String path) {
            handed = "thumb " + path;
        }
    }

    @Test
    public void aFinishedSnapshotGoesOnByItsFlag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class)
                .putExtra("extra_device_id", "dev-1").putExtra("extra_list_type", 1);
        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();
        assertEquals("dev-1", screen.windowDeviceIds[0]);
        assertEquals(1, screen.listType);

        // Flags 6, 5, 7 and 0 reach the settings, chart, preset and thumbnail hooks in that order.
        // Flag 3 reaches none of them.
        assertEquals("settings /s.jpg 0", snapshot(screen, 6L, "/s.jpg"));
        assertEquals("chart  -1", snapshot(screen, 5L, ""));
        assertEquals("preset /p.jpg", snapshot(screen, 7L, "/p.jpg"));
        assertEquals("thumb /n.jpg", snapshot(screen, 0L, "/n.jpg"));
        assertNull(snapshot(screen, 3L, ""));
    }

    private static String snapshot(Screen screen, long flag, String path) {
        IPCAppBaseConstants.PlayerAllStatus status = IPCAppBaseConstants.PlayerAllStatus.buildDefault();
        status.statusChangeModule = 4;
        status.snapshotExtraInfo = flag;
        status.snapshotUrl = path;
        // handed is cleared before each call. A flag that reaches no hook then reads as null
        // instead of the previous call's result.
        screen.handed = null;
        screen.onPlayerStatusChanged(0, status);
        return screen.handed;
    }
}
