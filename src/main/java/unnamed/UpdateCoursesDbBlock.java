/*
 * A database block that saves every given course as my course through the job's course model and
 * keeps the my courses already stored. SaveCoursesDbBlock reuses this loop after a clear.
 */
package unnamed;

import com.veltaren.android.dao.DbBlock;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves the first pages of a longer list as my courses; the other courses are kept for the pages
 * still to come.
 */
public class UpdateCoursesDbBlock implements DbBlock {
    final UpdateMyCourses job;
    final List<Course> courses;

    public UpdateCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        for (Course course : courses) {
            job.courseModel.saveMyCourse(course);
        }
    }
}
