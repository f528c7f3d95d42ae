package jalronia.tw.com.deeplet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The part of Android's activity manager that Robolectric leaves to its user: it starts the activities
 * the app asks for, keeps them on a back stack, and hands a finished activity's result to the one below.
 */
final class Host {
    /**
     * Parallel to started: start pushes to both lists and finishTop pops both, so the last entries
     * of the two belong to the same activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<IntentForResult> started = new ArrayList<>();
    /**
     * One controller per running service, keyed by the service's class name.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids for startCommand, counted across all services from 1.
     */
    private int startId;

    /** Installs the manifest's content providers, as Android does before the app runs, then sends its launcher intent. */
    static Host launch() throws Exception {
        Host host = new Host();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Each provider is built from its manifest entry, with the entry's name used as the class;
        // a name not on the classpath throws ClassNotFoundException.
        for (ProviderInfo p : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        // Request code -1: finishTop hands a result down only for codes of 0 and up, as a plain
        // startActivity gets none.
        host.start(new IntentForResult(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg), -1));
        return host;
    }

    Activity top() {
        // Null when the stack is empty, as after the last activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T await(Class<T> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cls.isInstance(top()) && System.currentTimeMillis() < end) run(50);
        if (!cls.isInstance(top())) throw new AssertionError("expected " + cls.getSimpleName() + ", top is " + top());
        return (T) top();
    }

    /** Runs like run() until the app asks for an activity of class cls, and gives that request instead of starting it. */
    IntentForResult awaitRequest(Class<? extends Activity> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Peeks first. A request for another class is taken and started; one for cls is taken
            // and left unstarted for the caller.
            IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName()))
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next != null) start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult());
            else run(0);
        }
        throw new AssertionError("the app asked for no " + cls.getSimpleName() + ", top is " + top());
    }

    /** Runs the main looper and the app's threads for ms milliseconds, following starts and finishes. */
    void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next != null) {
                start(next);
                // Skips the sleep so queued starts and finishes are followed at once; the loop
                // still ends when ms is up.
                continue;
            }
            Activity top = top();
            // finish() only marks the activity as finishing; it leaves the stack here.
            if (top != null && top.isFinishing()) {
                finishTop();
                continue;
            }
            try {
                // Gives the app's own threads time to post back to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** As run, with the main looper's clock moving along with real time, so the app's delayed posts (its timers) come due. */
    void runClocked(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            long t = System.currentTimeMillis();
            run(20);
            // idle() runs only work already due. Advancing by the real time this slice took makes
            // postDelayed tasks come due near their real delay, e.g. one of 1000 ms after about
            // fifty 20 ms slices.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(System.currentTimeMillis() - t));
        }
    }

    /** Turns the device: the new qualifiers (e.g. "+land"), then the configuration change handed to the top activity as Android does. */
    void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Throws on an empty stack; only the top activity gets the change.
        stack.get(stack.size() - 1).configurationChange();
        run(300);
    }

    /** The user leaves the app (Home): the top activity is paused and stopped, as Android does. */
    void leave() {
        stack.get(stack.size() - 1).pause().stop();
        run(300);
    }

    private void start(IntentForResult next) {
        // An intent with no component names no app activity. It is logged and dropped, and nothing
        // is pushed, so stack and started stay paired.
        if (next.intent.getComponent() == null) {
            System.out.println("host: no app activity for " + next.intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Only the top is running. It is stopped before the new one is set up, and finishTop
            // restarts it when the new one ends.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, next.intent).setup());
            started.add(next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        IntentForResult how = started.remove(started.size() - 1);
        // The result is read before destroy.
        int code = shadowOf(done.get()).getResultCode();
        Intent data = shadowOf(done.get()).getResultIntent();
        done.pause().stop().destroy();
        if (stack.isEmpty()) return;
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        // Negative request codes, such as the launcher's -1, get no result.
        if (how.requestCode >= 0) shadowOf(below.get()).receiveResult(how.intent, code, data);
        below.restart().resume();
    }

    /** Ends the app's activities, top first, as Android does when the app is closed, so their threads stop before the next test. */
    void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            // Only the top was still resumed; those below were paused and stopped when they were
            // covered.
            if (i == stack.size() - 1) stack.get(i).pause().stop();
            stack.get(i).destroy();
        }
        stack.clear();
        started.clear();
        // Runs what the destroys posted, before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Handles the service stops and starts the app asked for so far, as Android does: one instance per class, a start
     * command per start (a start asked for meanwhile waits for the next call). Gives the running instance of cls, or null.
     */
    <T extends Service> T services(Class<T> cls) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Stops are handled before starts, so a stop and then a start of the same class in one
        // batch gives a fresh instance.
        for (Intent i; (i = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            // A stop for a service never started here is ignored.
            if (c != null) c.destroy();
        }
        // The count is taken once, so starts queued by these start commands wait for the next
        // call.
        for (int n = app.getAllStartedServices().size(); n > 0; n--) {
            Intent i = app.getNextStartedService();
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            // One instance per class: it is created on its first start and reused for later
            // starts.
            if (c == null) services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
            c.withIntent(i).startCommand(0, ++startId);
        }
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : cls.cast(c.get());
    }

    /** Draws the top activity's window into a PNG under target/ and gives the file. */
    File shot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        // createBitmap throws on a zero width or height, as before the first layout, so 1x1 is
        // used instead.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
