package natives;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone's media player under the test host: every sound the app loads (such as
 * the scanner's beep) is a fifth of a second long and ready at once. Set up before each test's
 * application starts.
 */
public final class PlatformStandIns implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }
}
