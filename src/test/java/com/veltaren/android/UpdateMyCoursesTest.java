/*
 * Tests the sync of my courses: which courses the main list shows, that a long paged list is saved
 * whole and in order, the zero-state event for a user with no courses, and how offline-ready
 * courses are fetched. Two tests run UpdateMyCourses directly on the test thread after injecting
 * it by hand. In those tests this test is registered on the activity's event bus, so onEvent
 * records what the job posts.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.UpdateMyCourses;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

public class UpdateMyCoursesTest extends AppTest {
    static final String OFFLINE_READY = "com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready";

    @Test
    public void mainShowsActiveThenArchivedCoursesOnly() throws Exception {
        // Course 104 is stored as my course before login, yet the list then shows three other
        // titles only, so the sync drops a my course that the server does not list.
        UdemyApplication.getObjectGraph().get(CourseModel.class).saveMyCourse(new Gson().fromJson("{\"id\":104,\"title\":\"Left\"}", Course.class));
        ListView list = launchLoggedIn("ann@example.com", "secret1").findViewById(R.id.my_courses);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Java for Beginners", "Android Basics", "Git in a Day"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
    }

    @Test
    public void everyPageIsSavedInOrderAndThePoolEnds() throws Exception {
        // Ids 1 to 120 are subscribed and 121 to 180 archived, so the list runs past one page and
        // later pages must be fetched too.
        String ids = IntStream.rangeClosed(1, 120).mapToObj(String::valueOf).collect(Collectors.joining(","));
        String archived = IntStream.rangeClosed(121, 180).mapToObj(String::valueOf).collect(Collectors.joining(","));
        String courses = IntStream.rangeClosed(1, 180).mapToObj(id -> "{\"id\":" + id + ",\"title\":\"C" + id + "\"}").collect(Collectors.joining(","));
        File data = File.createTempFile("courses", ".json");
        Files.writeString(data.toPath(), "{\"users\":[{\"id\":1,\"email\":\"kim@example.com\",\"password\":\"p\",\"courses\":["
                + ids + "],\"archived\":[" + archived + "]}],\"courses\":[" + courses + "],\"countries\":{}}");
        startServer(data.getPath());
        try {
            MainActivity main = (MainActivity) launchLoggedIn("kim@example.com", "p");
            waitFor(() -> main.courseModel.getMyCourses().size() == 180);
            List<Course> myCourses = main.courseModel.getMyCourses();
            for (int i = 0; i < 180; i++) {
                assertEquals(i + 1, myCourses.get(i).getId().longValue());
                // Subscribed courses keep their index as their sort order, and archived ones get
                // their index plus 180. For example, course 121 sits at index 120 and has sort
                // order 300.
                assertEquals(i < 120 ? i : i + 180, myCourses.get(i).getSortOrder());
            }
            // Waits until no thread is named pool-, which is the prefix of an executor's default
            // threads, so no page fetch outlives the test.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-")));
        } finally {
            // Restores the default data file for the other tests in this class.
            startServer();
        }
    }

    @Test
    public void userWithoutCoursesGetsZeroState() throws Throwable {
        MainActivity main = (MainActivity) launchLoggedIn("bob@example.com", "secret2");
        main.eventBus.register(this);
        // The job is built and injected by hand so that onRun runs on the test thread and its
        // events are recorded before the assertions.
        UpdateMyCourses job = new UpdateMyCourses(false, true);
        UdemyApplication.getObjectGraph().inject(job);
        job.onRun();
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_courses).getVisibility());
    }

    @Test
    public void offlineReadyCoursesAreFetchedAndNextRunWaitsForTimeout() throws Throwable {
        // Course 104 is marked offline-ready before start. After login it is fetched into the
        // model without becoming my course, and the stored set is removed.
        prefs().edit().putStringSet(OFFLINE_READY, Set.of("104")).commit();
        MainActivity main = (MainActivity) launchLoggedIn("ann@example.com", "secret1");
        waitFor(() -> main.courseModel.load(104) != null);
        assertFalse(main.courseModel.load(104).isMyCourse());
        assertFalse(prefs().contains(OFFLINE_READY));
        main.eventBus.register(this);
        UpdateMyCourses job = new UpdateMyCourses();
        UdemyApplication.getObjectGraph().inject(job);
        // A run right after the first posts no event, and that silence is the test's check that
        // the run waits for the timeout.
        job.onRun();
        assertTrue(events.isEmpty());
    }
}
