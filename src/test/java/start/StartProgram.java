package start;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubs.agreements.AgreementServer;
import stubs.cloud.CloudServer;

/**
 * Starts the program under Robolectric: the application the manifest names, then its launcher
 * activity, and lets the start run its course. It prints what each screen shows (its visible
 * texts and their views) and draws it into target/start/NN-Screen.png.
 *
 * Run it with: mvn -q test -Dtest=StartProgram [-Dstart.agreement=accept|decline] [-Dstart.ms=3000]
 * [-Dipc.cloud.url=...] [-Dipc.agreement.url=...]. Without those URLs it starts the stand-in cloud
 * and the stand-in agreement server on free loopback ports. At the agreement dialog it presses
 * agree (accept, the default) or disagree twice (decline). Where the program's start is not in the
 * build yet, it says so and what is missing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    static final String APPLICATION = "com.jaltatia.superapp.app.IPCApplication";
    static final String[] START_FILES = {
            "com/jaltatia/superapp/app/IPCApplication.java",
            "com/jaltatia/superapp/ui/main/AppBootActivity.java",
            "com/jaltatia/superapp/ui/main/MainActivity.java",
    };

    private CloudServer cloud;
    private AgreementServer agreements;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartProgram.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getMessage());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Before
    public void servers() throws IOException {
        if (System.getProperty("ipc.cloud.url") == null) {
            cloud = CloudServer.start(0);
            System.setProperty("ipc.cloud.url", cloud.url());
        }
        if (System.getProperty("ipc.agreement.url") == null) {
            agreements = AgreementServer.start(0, 1);
            System.setProperty("ipc.agreement.url", agreements.url());
        }
    }

    @After
    public void stopServers() {
        if (cloud != null) {
            cloud.stop();
            System.clearProperty("ipc.cloud.url");
        }
        if (agreements != null) {
            agreements.stop();
            System.clearProperty("ipc.agreement.url");
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("cloud: " + System.getProperty("ipc.cloud.url") + ", agreements: " + System.getProperty("ipc.agreement.url"));
        System.out.println("application: " + app.getClass().getName());
        Screens screens = new Screens();
        if (!APPLICATION.equals(app.getClass().getName()) || screens.launcherClassName() == null) {
            throw new AssertionError(notYet(app, screens));
        }
        File dir = new File("target/start");
        long ms = Long.getLong("start.ms", 3000);
        boolean accept = !"decline".equals(System.getProperty("start.agreement", "accept"));

        screens.launch();
        screens.run(500);
        print(screens.show(dir));
        if (accept) {
            System.out.println("> agree: " + screens.press(screens.string("account_protocol_agree")));
        } else {
            System.out.println("> disagree: " + screens.press(screens.string("account_protocol_disagree")));
            screens.run(200);
            print(screens.show(dir));
            // The app kills its process and then calls System.exit, which must not end this JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            System.out.println("> disagree again: " + screens.press(screens.string("account_protocol_confirm_disagree")));
            System.setSecurityManager(null);
            System.out.println("the app ended its process: " + org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
        screens.run(ms);
        print(screens.show(dir));
    }

    private static void print(List<String> lines) {
        for (String l : lines) {
            System.out.println(l);
        }
    }

    /** Says plainly which part of the start is not in the build, and what it waits for. */
    static String notYet(Application app, Screens screens) {
        StringBuilder sb = new StringBuilder("The program's start is not in the build yet.\n");
        if (!APPLICATION.equals(app.getClass().getName())) {
            sb.append("  The manifest's application is ").append(app.getClass().getName())
                    .append(", not ").append(APPLICATION).append(".\n");
        }
        if (screens.launcherClassName() == null) {
            sb.append("  The manifest names no launcher activity.\n");
        }
        try {
            Set<String> compiled = new HashSet<>(Files.readAllLines(Paths.get("compile-list.txt")));
            for (String f : START_FILES) {
                sb.append("  ").append(f).append(compiled.contains(f) ? ": compiled\n" : ": not compiled yet\n");
            }
            Path parts = Paths.get("../shared/parts.tsv");
            if (!Files.exists(parts)) {
                parts = Paths.get("../../shared/parts.tsv");
            }
            if (Files.exists(parts)) {
                Map<String, Integer> waiting = new TreeMap<>();
                for (String line : Files.readAllLines(parts)) {
                    String[] c = line.split("\t");
                    if (c.length == 3 && "strict".equals(c[2]) && !compiled.contains(c[0])
                            && Files.exists(Paths.get("src/main/java", c[0]))) {
                        waiting.merge(c[1], 1, Integer::sum);
                    }
                }
                sb.append("  Files the start reaches by imports that are not compiled yet (joined A.N pieces aside), by part: ").append(waiting).append('\n');
            }
        } catch (IOException e) {
            sb.append("  (compile-list.txt not readable: ").append(e).append(")\n");
        }
        return sb.toString();
    }
}
