/*
 * Replacement for androidx.core's ContextCompat, which no registry here serves: the one call
 * that the app makes, handed on to the platform.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
