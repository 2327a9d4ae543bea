/*
 * Plays the system's part for the background tests. It drains and checks the service start
 * requests Robolectric records, starts services the way the system would, looks up and runs unique
 * WorkManager work by name, and searches a view tree for a text. Tests call startRequested and
 * enqueued first, to clear or remember that state, and then startService or runWork to carry a
 * request out. worker() and run() are the two halves of runWork, kept apart so a test can reach a
 * worker's fields before running it.
 */
package com.solvinia.pathmile.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.solvinia.pathmile.support.Device;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The system's part for background work: started services, enqueued workers. */
public final class Host {
    private Host() {
    }

    /** Whether the app has asked for the service to start since the last call; drops other requests. */
    static boolean startRequested(Class<? extends Service> type) {
        // A match does not stop the loop: every pending request is consumed, so the next call sees
        // only newer ones.
        boolean found = false;
        Intent intent;
        while ((intent = shadowOf(Device.app()).getNextStartedService()) != null) {
            // Requests without a component never match.
            found |= intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
        }
        return found;
    }

    /** Creates and starts the service as the system does for a start request. */
    static <T extends Service> ServiceController<T> startService(Class<T> type) {
        // Flags 0 and start id 1, as on a first start command.
        return Robolectric.buildService(type, new Intent(Device.app(), type)).create().startCommand(0, 1);
    }

    /** The id of the unique work waiting to run, or null when none waits. */
    public static UUID enqueued(String uniqueName) throws Exception {
        // Blocks on the future; only ENQUEUED work counts, so work that is running, finished or
        // cancelled gives null.
        for (WorkInfo info : WorkManager.getInstance(Device.app()).getWorkInfosForUniqueWork(uniqueName).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return info.getId();
            }
        }
        return null;
    }

    /** Whether a shown view under root has exactly this text. */
    static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree, because this check runs before any child is
        // searched.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match exactly, so "0.8" does not match "10.8".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the enqueued unique work once, as WorkManager does. */
    public static ListenableWorker.Result runWork(String uniqueName) throws Exception {
        return run(worker(uniqueName));
    }

    /** Runs the worker off the main thread, as WorkManager does, while the main looper turns. */
    static ListenableWorker.Result run(ListenableWorker worker) throws Exception {
        // Each call gets its own single-thread executor; the wait lasts up to 20 s, and if the
        // work is still unfinished, result.get() blocks until it ends.
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit(() -> worker.startWork().get());
        Device.waitUntil(result::isDone, 20000);
        return result.get();
    }

    /** The enqueued unique work's worker, built as WorkManager builds it: its class (a tag of the work) and parameters. */
    static ListenableWorker worker(String uniqueName) throws Exception {
        // Expects the unique work to be enqueued, since its id comes from enqueued().
        WorkInfo info = WorkManager.getInstance(Device.app()).getWorkInfoById(enqueued(uniqueName)).get();
        String workerClass = null;
        // WorkManager tags each request with its worker's class name; the last tag containing a
        // dot is used.
        for (String tag : info.getTags()) {
            if (tag.contains(".")) {
                workerClass = tag;
            }
        }
        // The worker gets empty input data, attempt count 0 and generation 0, and Runnable::run
        // runs background tasks on the calling thread.
        WorkerParameters parameters = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null);
        return WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(Device.app(), workerClass, parameters);
    }
}
