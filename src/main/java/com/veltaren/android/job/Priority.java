/*
 * Job priority levels; UdemyBaseJob passes each level's value to the queue's Params.
 */
package com.veltaren.android.job;

/**
 * Job priorities; a higher value runs first.
 */
public enum Priority {
    SYNC(1),
    USER_FACING(10);

    public final int value;

    Priority(int value) {
        this.value = value;
    }
}
