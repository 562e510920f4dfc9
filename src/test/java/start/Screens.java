package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the program the way a user sees it under Robolectric: starts the manifest's launcher
 * activity, lets the main looper run, follows the activities the program starts (handing an activity
 * started for a result its result when it finishes), finds what the screen shows (the top activity and any dialog over it), presses buttons by their text, and
 * prints and draws the screen.
 */
final class Screens {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** Activities started for a result: the activity that asked, and its request code. */
    private final Map<Activity, Object[]> resultTargets = new IdentityHashMap<>();
    private int shots;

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
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper for the given time, starting every activity the program asks for. */
    void run(long millis) throws ClassNotFoundException {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    Activity caller = top();
                    Activity started = start(next);
                    if (caller != null && request != null && request.intent == next && request.requestCode >= 0) {
                        resultTargets.put(started, new Object[] {caller, request.requestCode});
                    }
                }
            }
            deliverResults();
        }
    }

    /** Hands each finished activity's result to the activity that started it for one. */
    private void deliverResults() {
        List<Object[]> done = new ArrayList<>();
        for (Iterator<Map.Entry<Activity, Object[]>> it = resultTargets.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Activity, Object[]> entry = it.next();
            Activity started = entry.getKey();
            if (started.isFinishing() || started.isDestroyed()) {
                done.add(new Object[] {started, entry.getValue()[0], entry.getValue()[1]});
                it.remove();
            }
        }
        for (Object[] result : done) {
            Activity started = (Activity) result[0];
            Activity caller = (Activity) result[1];
            if (!caller.isDestroyed()) {
                shadowOf(caller).callOnActivityResult((int) result[2], shadowOf(started).getResultCode(),
                        shadowOf(started).getResultIntent());
            }
        }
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

    /** The dialog windows showing over an activity, from its dialog fragments. */
    List<Dialog> dialogs(Activity activity) {
        List<Dialog> list = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    list.add(((DialogFragment) f).getDialog());
                }
            }
        }
        return list;
    }

    String string(String name) {
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? name : app.getString(id);
    }

    /** Clicks the visible view showing the given text in the top dialog, else in the activity. */
    boolean press(String text) {
        Activity a = top();
        if (a == null) {
            return false;
        }
        List<Dialog> ds = dialogs(a);
        View root = ds.isEmpty() ? a.getWindow().getDecorView() : ds.get(ds.size() - 1).getWindow().getDecorView();
        View v = findText(root, text);
        return v != null && v.performClick();
    }

    private View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View clickable = v;
            while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable != null && clickable.isClickable() ? clickable : v;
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
