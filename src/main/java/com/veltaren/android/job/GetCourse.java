/*
 * A job at SYNC priority that needs the network and refreshes one stored course from the API.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/**
 * Fetches one course and saves it, keeping its stored my-course flag and sort order.
 */
public class GetCourse extends UdemyBaseJob {

    /**
     * transient keeps the injected services out of the job's serialized form; JobExecuter's
     * injector fills them when the job is added.
     */
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient CourseModel courseModel;

    private Long courseId;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        Course course = apiClient.getCourse(courseId);
        Course storedCourse = courseModel.load(courseId);
        // save replaces the whole row, so this copy keeps the course's place in my list. Example:
        // a stored course with the flag true and sortOrder 2 is saved back with true and 2.
        if (storedCourse != null) {
            course.setIsMyCourse(storedCourse.isMyCourse());
            course.setSortOrder(storedCourse.getSortOrder());
        }
        courseModel.save(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        // Retried on any failure except an HTTP 405 response.
        return !isNotAuth405Exception(error);
    }
}
