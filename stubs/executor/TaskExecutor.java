// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package executor;

public class TaskExecutor {

    public static void execute(Runnable runnable) {
        new Thread(runnable, "face-upload").start();
    }
}
