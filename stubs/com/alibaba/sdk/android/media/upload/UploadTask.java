// Stand-in for the upload service SDK's UploadTask, not served by any registry.
package com.alibaba.sdk.android.media.upload;

/** One upload; its result holds the uploaded file's public URL once complete. */
public class UploadTask {
    private final String taskId;
    private final Result result = new Result();

    public UploadTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        public String url;
    }
}
