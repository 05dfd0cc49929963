/*
 * Runs upgrade tasks one at a time on the shared executor.
 */
package com.yy.yyappupdate;

import com.yy.yyappupdate.listener.UpgradeListener;
import com.yy.yyappupdate.task.TaskExecutor;
import com.yy.yyappupdate.task.UpgradeTask;

public class UpdateTaskRunner {
    final private TaskExecutor executor;

    private UpgradeTask currentTask;

    public UpdateTaskRunner(TaskExecutor executor) {
        this.executor = executor;
    }

    public void execute(final UpdateRequests.ContextRequest request, UpgradeListener listener) {
        // Cancels the previous upgrade before starting a new one, so a new upgrade never leaves
        // the older one uncancelled.
        cancel();

        currentTask = new UpgradeTask(request, executor.getNotifier(), listener);

        executor.executeTask(currentTask);
    }

    public void cancel() {
        // currentTask is kept after cancel, so a second cancel reaches the same task again.
        if (currentTask != null) {
            currentTask.cancel();
        }
    }
}
