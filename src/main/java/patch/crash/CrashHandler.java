package patch.crash;

import hotfix.patch.HotfixManager;

/**
 * A crash while a patch is installed degrades the patch, so the next start runs without it; the
 * crash then goes on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        HotfixManager manager = HotfixManager.instance();
        if (manager.hasInit() && manager.currentPatch() != null) {
            manager.degradeInstalledPatch();
        }
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
