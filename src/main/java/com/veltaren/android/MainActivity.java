/*
 * Lists the titles of the courses flagged as mine in the local course table. Each start registers
 * on the injected event bus, queues an UpdateMyCourses job and shows what is already stored. The
 * two course events then redraw the list, and onStop unregisters so that a stopped activity gets
 * no events.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the titles of my courses by sort order, and syncs them on start.
 */
public class MainActivity extends Activity {

    @Inject
    CourseModel courseModel;
    @Inject
    EventBus eventBus;
    @Inject
    JobExecuter jobExecuter;

    private ListView myCoursesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UdemyApplication.getObjectGraph().inject(this);
        myCoursesList = findViewById(R.id.my_courses);
        // With no rows the adapter is empty, and the no_courses view is shown in place of the
        // list.
        myCoursesList.setEmptyView(findViewById(R.id.no_courses));
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
        jobExecuter.addJob(new UpdateMyCourses());
        // Shows the stored courses at once, without waiting for the queued job to finish.
        showMyCourses();
    }

    @Override
    protected void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    /**
     * The event bus delivers onEventMainThread methods on the main thread, so they may touch the
     * list; the event's fields are not read.
     */
    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        showMyCourses();
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        showMyCourses();
    }

    /**
     * Reads the database on the calling thread and builds a fresh adapter each time, in the
     * sortOrder that getMyCourses returns.
     */
    private void showMyCourses() {
        List<String> titles = new ArrayList<String>();
        for (Course course : courseModel.getMyCourses()) {
            titles.add(course.getTitle());
        }
        myCoursesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }
}
