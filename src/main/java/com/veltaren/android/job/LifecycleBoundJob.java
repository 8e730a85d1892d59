/*
 * Base for jobs that put their work in onSafeRun, which onRun calls. onSafeRun declares no checked
 * exceptions, so subclasses must handle those themselves. The shorter constructor starts the job
 * with no delay.
 */
package com.veltaren.android.job;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    public LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        this(requiresNetwork, groupId, priority, 0);
    }

    public LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, int delaySeconds) {
        super(requiresNetwork, groupId, priority, delaySeconds);
    }

    @Override
    public void onRun() throws Throwable {
        onSafeRun();
    }

    protected abstract void onSafeRun();
}
