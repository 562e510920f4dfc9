/*
 * Runs the app's launch through Screens against a local CloudServer and AgreementServer whose URLs
 * are published as system properties before each test and cleared after it, with a new Screens per
 * test. One test agrees at the agreement dialog and expects the main screen on tab 2. The other
 * declines twice under a SecurityManager that turns System.exit into an exception, and expects the
 * process to count as killed only after the second decline.
 */
package start;

import android.os.Process;

import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.superapp.ui.main.AppBootActivity;
import com.jaltatia.superapp.ui.main.MainActivity;
import com.jaltatia.tpnetworkutil.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.security.Permission;

import stubs.agreements.AgreementServer;
import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The program's start from the manifest's launcher, as a user meets it: the agreement dialog on
 * the first launch, agreeing into the main screen, declining twice ending the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private CloudServer cloud;
    private AgreementServer agreements;
    private Screens screens;

    @Before
    public void setUp() throws IOException {
        // The URL is read only after the server has started, so the property must be set after
        // start.
        cloud = CloudServer.start(0);
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url());
        agreements = AgreementServer.start(0, 1);
        System.setProperty("ipc.agreement.url", agreements.url());
        // Screens is built after both properties are set.
        screens = new Screens();
    }

    @After
    public void tearDown() {
        // Neither test signs in, so unlike StartServers this teardown does no sign-out or token
        // reset.
        cloud.stop();
        agreements.stop();
        System.clearProperty(CloudServerSetting.PROPERTY);
        System.clearProperty("ipc.agreement.url");
    }

    /** The top dialog shows the agreement's title. */
    private boolean agreementShows() {
        // The last dialog in the list is taken as the top one; an empty list yields false before
        // any indexing.
        java.util.List<android.app.Dialog> dialogs = screens.dialogs(screens.top());
        return !dialogs.isEmpty() && screens.texts(dialogs.get(dialogs.size() - 1).getWindow().getDecorView())
                .toString().contains(screens.string("account_agreement_tips"));
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeingOpensTheMainScreen() throws Exception {
        // Confirms that the manifest's application class is the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof IPCApplication);
        screens.launch();
        screens.run(500);
        assertTrue(screens.top() instanceof AppBootActivity);
        assertTrue(agreementShows());
        assertTrue(screens.press(screens.string("account_protocol_agree")));
        // 3000 ms of looper time lets the start's work reach the main screen.
        screens.run(3000);
        assertTrue(String.valueOf(screens.top()), screens.top() instanceof MainActivity);
        // Without a saved account the app's brand opens the main screen on tab 2 (Discover).
        assertEquals(2, ((MainActivity) screens.top()).currentTab);
    }

    @Test
    public void decliningTwiceEndsTheApp() throws Exception {
        // Kept so the finally block can restore it for later tests.
        SecurityManager before = System.getSecurityManager();
        // The app kills its process and then calls System.exit, which must not end the test's JVM.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps installing a manager from refusing ordinary
            // operations.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screens.launch();
            screens.run(500);
            assertTrue(screens.press(screens.string("account_protocol_disagree")));
            screens.run(200);
            // The first decline only brings up the confirm step, so the process is still alive and
            // an agreement dialog shows.
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            assertTrue(agreementShows());
            assertTrue(screens.press(screens.string("account_protocol_confirm_disagree")));
            screens.run(200);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertFalse(screens.top() instanceof MainActivity);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
