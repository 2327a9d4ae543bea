// Stand-in for Anko's org.jetbrains.anko.AsyncKt (doAsync, uiThread) and AnkoAsyncContext, written
// for PathMile from its callers; it is not the Anko library itself.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * What a doAsync task runs against: a weak reference to the object doAsync was called on.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private const val TAG = "AnkoAsync"

// One background thread, so tasks run one at a time in the order they were started.
private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "anko-async").apply { isDaemon = true }
}

/**
 * Runs task on a background thread. A failure goes to exceptionHandler when one is given;
 * otherwise it is logged and kept in the returned Future.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            if (exceptionHandler == null) {
                Log.e(TAG, "doAsync task failed", thr)
                // Anko never rethrows here; its default handler prints the stack trace and the
                // Future holds Unit.
                throw thr
            }
            exceptionHandler(thr)
        }
    })
}

/**
 * Runs f with the receiver on the main looper. Returns false when the receiver is already gone;
 * the call is also skipped if, by the time it runs, the receiver is an Activity that is finishing
 * or a Fragment that is no longer attached.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        if (isGone(receiver)) return false
        f(receiver)
        return true
    }
    Handler(Looper.getMainLooper()).post {
        if (!isGone(receiver)) f(receiver)
    }
    return true
}

/**
 * Anko's uiThread runs f without this check; it skips a finishing Activity only in
 * activityUiThread.
 */
private fun isGone(receiver: Any?): Boolean = when (receiver) {
    is Activity -> receiver.isFinishing
    is Fragment -> receiver.isDetached || receiver.activity == null
    else -> false
}
