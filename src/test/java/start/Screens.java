package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the program the way a user sees it under Robolectric: starts the manifest's launcher
 * activity, lets the main looper run, follows the activities the program starts (handing results
 * back to the screens that asked for them), finds what the screen shows (the top activity and any
 * dialog over it), presses buttons by their text, types into fields by their hint, and prints and
 * draws the screen. The host is a phone (see phone(); the package's
 * robolectric.properties gives it a phone-sized screen).
 */
final class Screens {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private int shots;
    private final Map<Intent.FilterComparison, Integer> resultRequests = new HashMap<>();
    private final Map<Activity, Activity> resultTo = new LinkedHashMap<>();
    private final Map<Activity, Integer> startedBy = new HashMap<>();

    Screens() {
        phone(app);
    }

    /**
     * Does the host's part of a phone: it is on Wi-Fi with internet (Robolectric's default network
     * has no capabilities), and its MediaPlayer plays the app's sounds (WAV files that the app opens
     * as descriptors) for their length.
     */
    static void phone(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = fd + "@" + offset;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo(wavMillis(fd, offset), 0));
            return key;
        });
    }

    /** The length of the WAV sound at the descriptor's offset: its data's bytes over its byte rate. */
    private static int wavMillis(FileDescriptor fd, long offset) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try {
            // The stream is left open: closing it would close the app's descriptor.
            new FileInputStream(fd).getChannel().read(header, offset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return (int) (header.getInt(40) * 1000L / header.getInt(28));
    }

    /** The launcher activity's class name as the manifest declares it, or null. */
    String launcherClassName() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    Activity launch() throws ClassNotFoundException {
        String name = launcherClassName();
        if (name == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        Activity caller = top();
        Integer requestCode = caller != null ? askedForResult(caller, intent) : null;
        boolean forResult = requestCode != null;
        ActivityController<?> covered = front();
        if (covered != null && state(covered) == Lifecycle.State.RESUMED) {
            covered.pause();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        if (covered != null && state(covered) == Lifecycle.State.STARTED) {
            covered.stop();
        }
        if (forResult) {
            resultTo.put(controller.get(), caller);
            startedBy.put(controller.get(), requestCode);
        }
        return controller.get();
    }

    /** The request code the screen started the intent with for a result, or null (the requests it made since the last look are kept). */
    private Integer askedForResult(Activity caller, Intent intent) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            resultRequests.put(new Intent.FilterComparison(request.intent), request.requestCode);
        }
        return resultRequests.remove(new Intent.FilterComparison(intent));
    }

    /** Hands each finished screen's result to the screen that asked for it, as the system does (none to a finished one). */
    private void deliverResults() {
        for (Activity done : new ArrayList<>(resultTo.keySet())) {
            if (done.isFinishing()) {
                Activity caller = resultTo.remove(done);
                // By the request's own code: Robolectric's receiveResult finds the code by the intent's
                // filter alone, so a later request for the same screen with other extras would take its place.
                int request = startedBy.remove(done);
                if (!caller.isFinishing()) {
                    shadowOf(caller).internalCallDispatchActivityResult(null, request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
    }

    /** Runs the main looper for the given time, starting every activity the program asks for. */
    void run(long millis) throws ClassNotFoundException {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                }
            }
            deliverResults();
            comeBack();
        }
    }

    /** The screen under a finished one comes back to the front, and finished screens go, as on a phone. */
    private void comeBack() {
        for (ActivityController<?> c : controllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed() && state(c) != Lifecycle.State.DESTROYED) {
                leave(c);
                c.destroy();
            }
        }
        ActivityController<?> front = front();
        if (front != null && state(front) == Lifecycle.State.CREATED) {
            front.restart().resume();
        }
    }

    /** Pauses and stops a screen that another one covers. */
    private static void leave(ActivityController<?> c) {
        if (state(c) == Lifecycle.State.RESUMED) {
            c.pause();
        }
        if (state(c) == Lifecycle.State.STARTED) {
            c.stop();
        }
    }

    /** The screen's lifecycle state; a screen without one counts as destroyed and is left alone. */
    private static Lifecycle.State state(ActivityController<?> c) {
        return c.get() instanceof LifecycleOwner ? ((LifecycleOwner) c.get()).getLifecycle().getCurrentState() : Lifecycle.State.DESTROYED;
    }

    private ActivityController<?> front() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return controllers.get(i);
            }
        }
        return null;
    }

    /** The newest activity that is not finishing, or null. */
    Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The dialog windows showing over an activity, from its dialog fragments and theirs. */
    List<Dialog> dialogs(Activity activity) {
        List<Dialog> list = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            dialogs(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), list);
        }
        return list;
    }

    private void dialogs(List<Fragment> fragments, List<Dialog> list) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                list.add(((DialogFragment) f).getDialog());
            }
            if (f.isAdded()) {
                dialogs(f.getChildFragmentManager().getFragments(), list);
            }
        }
    }

    String string(String name) {
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? name : app.getString(id);
    }

    /** Clicks the visible view showing the given text in the newest popup window, else the top dialog, else the activity. */
    boolean press(String text) {
        View popup = popup();
        View t = popup == null ? null : findText(popup, text);
        if (t == null) {
            t = top() == null ? null : findText(root(), text);
        }
        if (t == null) {
            return false;
        }
        // The view that takes the tap: the text or its nearest clickable parent, within a list's row.
        View v = t;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable() && v.performClick()) {
            return true;
        }
        if (v.getParent() instanceof AdapterView) {
            // A row of a list: a tap on it is the list's item click.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            return list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.performClick();
    }

    /** Taps the control with the given id if a user can see it (shown, with a size), in the newest popup window, else the top dialog, else the activity. */
    boolean tap(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View popup = popup();
        View v = popup == null ? null : shown(popup, id);
        if (v == null) {
            v = top() == null ? null : shown(root(), id);
        }
        return v != null && v.performClick();
    }

    private View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id && v.getWidth() > 0 && v.getHeight() > 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the field that has the focus, as the keyboard does. */
    boolean typeHere(String text) {
        View focused = top() == null ? null : root().findFocus();
        if (focused instanceof EditText) {
            ((EditText) focused).setText(text);
        }
        return focused instanceof EditText;
    }

    /** The top dialog's window, else the top activity's. */
    private View root() {
        List<Dialog> ds = dialogs(top());
        return ds.isEmpty() ? top().getWindow().getDecorView() : ds.get(ds.size() - 1).getWindow().getDecorView();
    }

    /**
     * The newest popup window's view among the window manager's root views, or null. A popup of an
     * activity under the top one is hidden with that activity's window, so it is passed over.
     */
    @SuppressWarnings("unchecked")
    View popup() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = (List<View>) field.get(global);
            for (int i = views.size() - 1; i >= 0; i--) {
                if (views.get(i).getClass().getName().startsWith("android.widget.PopupWindow$")
                        && !underTop(((android.view.WindowManager.LayoutParams) views.get(i).getLayoutParams()).token)) {
                    return views.get(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }

    /** Whether a window token is the window of a live activity other than the top one. */
    private boolean underTop(android.os.IBinder token) {
        Activity top = top();
        for (ActivityController<?> c : controllers) {
            Activity a = c.get();
            if (a != top && !a.isDestroyed() && token != null && token == a.getWindow().getDecorView().getWindowToken()) {
                return true;
            }
        }
        return false;
    }

    /** Types into the visible edit field whose hint is the given text, in the top dialog, else in the activity. */
    boolean type(String hint, String text) {
        EditText field = top() == null ? null : findHint(root(), hint);
        if (field != null) {
            field.setText(text);
        }
        return field != null;
    }

    private EditText findHint(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof EditText && ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint())) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = findHint(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a window, one "ViewClass#id: text" line each. */
    List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : "#" + idName(v);
            out.add(v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** Prints what the top activity and its dialogs show, and draws each into a PNG. */
    List<String> show(File dir) throws IOException {
        List<String> lines = new ArrayList<>();
        Activity a = top();
        if (a == null) {
            lines.add("(no activity is showing)");
            return lines;
        }
        lines.add("screen: " + a.getClass().getName());
        lines.addAll(indent(texts(a.getWindow().getDecorView())));
        lines.add("  picture: " + draw(a.getWindow().getDecorView(), dir, a.getClass().getSimpleName()));
        View popup = popup();
        if (popup != null) {
            lines.add(" popup over it:");
            lines.addAll(indent(texts(popup)));
            lines.add("  picture: " + draw(popup, dir, a.getClass().getSimpleName() + "-popup"));
        }
        for (Dialog d : dialogs(a)) {
            lines.add(" dialog over it:");
            lines.addAll(indent(texts(d.getWindow().getDecorView())));
            lines.add("  picture: " + draw(d.getWindow().getDecorView(), dir, a.getClass().getSimpleName() + "-dialog"));
        }
        return lines;
    }

    private static List<String> indent(List<String> in) {
        List<String> out = new ArrayList<>();
        for (String s : in) {
            out.add("  " + s);
        }
        return out;
    }

    private String draw(View root, File dir, String name) throws IOException {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
