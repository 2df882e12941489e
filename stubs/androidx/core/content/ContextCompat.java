// Stand-in for androidx.core's ContextCompat (androidx.core.content), which no registry serves as a jar.
package androidx.core.content;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

/** Context helpers. */
public final class ContextCompat {
    private ContextCompat() {
    }

    /** An executor that runs work on the context's main thread. */
    public static Executor getMainExecutor(Context context) {
        Handler handler = new Handler(context.getMainLooper());
        // Refused posts vanish; androidx.core throws instead.
        return handler::post;
    }
}
