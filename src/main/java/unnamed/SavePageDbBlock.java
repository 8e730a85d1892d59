/*
 * A database block that saves each course of one page as my course, with no clearing first.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.DbBlock;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves one later page of my courses.
 */
public class SavePageDbBlock implements DbBlock {
    final UpdateMyCourses.CoursePageFetcher fetcher;
    final List<Course> courses;

    public SavePageDbBlock(UpdateMyCourses.CoursePageFetcher fetcher, List<Course> courses) {
        this.fetcher = fetcher;
        this.courses = courses;
    }

    @Override
    public void run() {
        // Takes the course model from the object graph each time it runs, unlike
        // UpdateCoursesDbBlock, which uses the job's.
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        for (Course course : courses) {
            courseModel.saveMyCourse(course);
        }
    }
}
