/*
 * Immutable outcome of a course-list update; MainActivity redraws on it without reading any of its
 * fields.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean fetchAll;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean fetchAll, int count) {
        this.success = success;
        this.fetchAll = fetchAll;
        this.count = count;
    }
}
