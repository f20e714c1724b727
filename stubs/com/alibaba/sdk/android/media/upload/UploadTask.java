// Stand-in for the upload service SDK's UploadTask, not served by any registry.
package com.alibaba.sdk.android.media.upload;

/**
 * One upload; its result holds the uploaded file's public URL once complete. The byte counts are
 * those known when the listener hears onUploading: nothing sent yet, of the file's size.
 */
public class UploadTask {
    private final String taskId;
    private final long total;
    private final Result result = new Result();

    public UploadTask(String taskId, long total) {
        this.taskId = taskId;
        this.total = total;
    }

    public String getTaskId() {
        return taskId;
    }

    /** Bytes sent so far. */
    public long getCurrent() {
        return 0;
    }

    /** Bytes to send. */
    public long getTotal() {
        return total;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        public String url;
    }
}
