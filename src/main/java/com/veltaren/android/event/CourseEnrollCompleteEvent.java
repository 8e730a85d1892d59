/*
 * Immutable outcome of an enrollment, keyed by course id, with a success flag and an error
 * message.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final boolean isSuccess;
    public final String errorMessage;

    public CourseEnrollCompleteEvent(long courseId, boolean isSuccess, String errorMessage) {
        this.courseId = courseId;
        this.isSuccess = isSuccess;
        this.errorMessage = errorMessage;
    }
}
