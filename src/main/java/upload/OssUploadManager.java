/*
 * Collects upload tasks in a shared list and uploads them one at a time in a Runnable handed to
 * TaskExecutor. addTask and enqueueTask append under lock and push idCounter past the largest
 * given ID so nextId hands out higher ones. uploadAll snapshots the list and passes each task to
 * ChainedRequestHandler.handleCollect with a callback. It then waits up to 20 seconds per task on
 * a private monitor until the callback marks the task done. Each outcome goes to the listener; a
 * failure without a matching file name prefix ends the batch, and onBatchFinished reports the
 * totals unless the last listener call returned true.
 */
package upload;

import android.content.Context;
import android.text.TextUtils;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.network.APICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import verify.chain.ChainedRequestHandler;
import executor.TaskExecutor;

public class OssUploadManager {

    /**
     * 文件上传结果监听器。
     * <p>
     * 参见：
     * {@link #uploadAll(Context context, UploadListener listener)}
     * {@link #getInstance()}
     * </p>
     */
    public interface UploadListener {

        /**
         * 单个文件上传成功回调。
         *
         * @param taskId   任务唯一标识。
         * @param key      任务标识。
         * @param fileName 文件名。
         * @return 最后一次返回 true 时不再回调 {@link #onBatchFinished(int, int)}。
         */
        boolean onUploadSucceeded(int taskId, String key, String fileName);

        /**
         * 单个文件上传失败回调。
         *
         * @param taskId    任务唯一标识。
         * @param key       任务标识。
         * @param fileName  文件名。
         * @param errorMsg  错误信息。
         * @return 最后一次返回 true 时不再回调 {@link #onBatchFinished(int, int)}。
         */
        boolean onUploadFailed(int taskId, String key, String fileName, String errorMsg);

        /**
         * 任务列表文件上传执行完毕。
         *
         * @param totalSize 总数。
         * @param successSize 成功个数。
         */
        void onBatchFinished(int totalSize, int successSize);
    }

    /**
     * Single shared instance returned by getInstance.
     */
    public static OssUploadManager instance = new OssUploadManager();

    public static OssUploadManager getInstance() {
        return instance;
    }

    /**
     * 上传任务数据模型。
     */
    public static class UploadTask {

        public int taskId;

        public String key;

        public String fileName;

        public byte[] fileContent;

        public OSSConfig ossConfig;

        public UploadTask(int taskId, String key, String fileName, byte[] fileContent, OSSConfig ossConfig) {
            this.taskId = taskId;
            this.key = key;
            this.fileName = fileName;
            this.fileContent = fileContent;
            this.ossConfig = ossConfig;
        }
    }

    /**
     * Added to, read and replaced under lock; getTasks returns this same list object rather than a
     * copy.
     */
    public ArrayList<UploadTask> tasks = new ArrayList<>();

    /**
     * Starts at 1000, so the first nextId returns 1001 when no larger task ID was added.
     */
    public AtomicInteger idCounter = new AtomicInteger(1000);

    /**
     * Guards tasks; uploadAll's Runnable also takes it to copy the list.
     */
    public final Object lock = new Object();

    /**
     * 添加一个待上传的数据项。
     *
     * @param key         数据项标识。
     * @param fileName    文件名称。
     * @param fileContent 文件内容。
     * @param config      文件上传配置参数。
     */
    public void addTask(int taskId,String key, String fileName, byte[] fileContent, OSSConfig config) {
        synchronized (lock) {
            tasks.add(new UploadTask(taskId,key, fileName, fileContent, config));
        }
        // Raises the counter past the given ID so nextId will not repeat it; e.g. counter 1000 and
        // taskId 1005 set it to 1006, and nextId then returns 1007. An ID equal to the counter
        // leaves it unchanged.
        if (taskId > idCounter.get()) {
            idCounter.set(taskId + 1);
        }
    }

    public void enqueueTask(UploadTask task) {
        // A null task is silently ignored.
        if (task == null) {
            return;
        }
        synchronized (lock) {
            tasks.add(task);
        }
        // Same counter adjustment as addTask.
        if (task.taskId > idCounter.get()) {
            idCounter.set(task.taskId + 1);
        }
    }

    public int nextId() {
        // Increments before returning, so the value returned is never the current counter.
        return idCounter.incrementAndGet();
    }

    public String getFileName(int taskId) {
        synchronized (lock) {
            // When IDs repeat, the first task added with this ID wins.
            for (UploadTask task : tasks) {
                if (task.taskId == taskId) {
                    return task.fileName;
                }
            }
        }
        // An empty string means no task has this ID.
        return "";
    }

    /**
     * 获取所有待/已/失败的任务。
     *
     * @return tasks 任务列表。
     */
    public ArrayList<UploadTask> getTasks() {
        return this.tasks;
    }

    /**
     * 清除所有任务。
     */
    public void clear() {
        synchronized (lock) {
            // Replaces the list instead of emptying it, so a snapshot or a list returned by
            // getTasks keeps its old contents.
            this.tasks = new ArrayList<>();
        }
    }

    public void reset() {
        clear();
    }

    /**
     * 开始启动上传过程。
     * <p>
     * 设置好待上传的文件后，调用本接口启动上传。上传过程为串行的上传。
     * 参见:
     * {@link #addTask(int, String, String, byte[], OSSConfig)}()
     * </p>
     *
     * @param context  上下文参数。
     * @param listener 文件上传结果监听。
     */
    public void uploadAll(Context context, UploadListener listener) {
        synchronized (lock) {
            // Only the submission runs under lock; the uploads run later inside the Runnable.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Made fresh per run, so separate runs never wake each other.
                    Object waitLock = new Object();
                    boolean skipBatchFinished = false;
                    int successCount = 0;
                    ArrayList<UploadTask> snapshot;
                    synchronized (lock) {
                        // Copied under lock so tasks added or cleared during the run do not change
                        // which tasks are uploaded.
                        snapshot = new ArrayList<>(tasks);
                    }
                    for (UploadTask task : snapshot) {
                        // Synchronized because the callback may write from another thread;
                        // starting at false makes a task whose callback never arrives count as
                        // failed.
                        Map<String, Object> result = Collections.synchronizedMap(new HashMap<String, Object>());
                        result.put("result", false);
                        Map<String, Object> requests = new HashMap<>();
                        requests.put("fileName", task.fileName);
                        requests.put("fileContent", task.fileContent);
                        requests.put("ossConfig", task.ossConfig);
                        requests.put("callback", new APICallback<Map<String, Object>>() {
                            @Override
                            public void onSuccess(Map<String, Object> data) {
                                result.put("result", true);
                                wake();
                            }

                            @Override
                            public void onError(String code, String msg, String data) {
                                result.put("result", false);
                                //保留ossConfig
                                result.put("ossConfig", task.ossConfig);
                                if (!TextUtils.isEmpty(msg)) {
                                    result.put("msg", msg);
                                }
                                wake();
                            }

                            public void wake() {
                                synchronized (waitLock) {
                                    // done is set under waitLock before notifyAll, so a callback
                                    // that fires before the wait starts is seen by the containsKey
                                    // check and no wait happens.
                                    result.put("done", true);
                                    try {
                                        waitLock.notifyAll();
                                    } catch (Throwable ex) {
                                    }
                                }
                            }
                        });
                        // The callback travels both in the request map and as the second argument.
                        ChainedRequestHandler.getInstance().handleCollect(requests, (APICallback) requests.get("callback"));
                        synchronized (waitLock) {
                            // 回调未完成时等待回调
                            if (!result.containsKey("done")) {
                                try {
                                    // Waits at most 20 seconds without looping; if the callback
                                    // has not fired by then, result is still false and the task
                                    // counts as failed.
                                    waitLock.wait(20000L);
                                } catch (Throwable ex) {
                                }
                            }
                        }
                        Object success = result.get("result");
                        if (success != null && success instanceof Boolean && (Boolean) success) {
                            successCount++;
                            if (listener != null) {
                                // Each listener call overwrites skipBatchFinished, so only the
                                // last one decides whether onBatchFinished runs.
                                skipBatchFinished = listener.onUploadSucceeded(task.taskId,task.key, task.fileName);
                            }
                        } else {
                            if (listener != null) {
                                skipBatchFinished = listener.onUploadFailed(task.taskId,task.key, task.fileName, (String) result.get("msg"));
                            }
                            Object ossConfig = result.get("ossConfig");
                            OSSConfig config;
                            String comPrefix;
                            // The batch continues after a failure only if the error callback kept
                            // an OSSConfig with a non-null chameleonFileNamePrefix that the file
                            // name starts with. E.g. prefix "a_" with file "a_1.jpg" goes on,
                            // while "b.jpg" stops. A timeout stores no ossConfig, so it also
                            // stops.
                            if (ossConfig == null
                                    || !(ossConfig instanceof OSSConfig)
                                    || (config = (OSSConfig) ossConfig) == null
                                    || task.fileName == null
                                    || (comPrefix = config.chameleonFileNamePrefix) == null
                                    || !task.fileName.startsWith(comPrefix)) {
                                // Leaves the loop; the remaining tasks are neither uploaded nor
                                // reported to the listener.
                                break;
                            }
                        }
                    }
                    // 上传结束后通知
                    if (listener != null && !skipBatchFinished) {
                        // totalSize is the current list's size read now, which can differ from the
                        // snapshot if tasks changed during the run; successCount counts only
                        // snapshot tasks that succeeded.
                        listener.onBatchFinished(tasks.size(), successCount);
                    }
                }
            });

        }
    }
}
