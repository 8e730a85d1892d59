/*
 * Calls clearMyCourses on the job's course model, then runs the inherited loop that saves each
 * given course, so the clear always comes before the saves.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves the whole list of my courses; courses not in it stop being my courses.
 */
public class SaveCoursesDbBlock extends UpdateCoursesDbBlock {

    public SaveCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }

    @Override
    public void run() {
        job.courseModel.clearMyCourses();
        super.run();
    }
}
