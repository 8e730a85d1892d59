package unnamed;

import com.veltaren.android.dao.DbBlock;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves the whole list of my courses; courses not in it stop being my courses.
 */
public class SaveCoursesDbBlock implements DbBlock {
    final UpdateMyCourses job;
    final List<Course> courses;

    public SaveCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        job.courseModel.clearMyCourses();
        for (Course course : courses) {
            job.courseModel.saveMyCourse(course);
        }
    }
}
