package com.just.kf.net.request;

/**
 * Daemon to execute asynchronize request task.
 *
 */
final class RequestRunnable implements Runnable {
    final RequestManager owner;
    private final ApiRequest     task;

    /**
     * 初始化实例
     *
     * @param owner
     *            The request manager
     * @param task
     *            请求
     */
    RequestRunnable(RequestManager owner, ApiRequest task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // The start message is posted before the blocking request, so the dialog comes before the
        // result.
        RequestManager.notifyResult(task);
        RequestManager.executeRequest(task);
    }
}
