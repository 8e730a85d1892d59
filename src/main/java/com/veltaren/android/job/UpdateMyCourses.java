/*
 * Refreshes the user's active and archived course lists from the API. onSafeRun runs only when a
 * bearer token exists and either the timeout for KEY_PREFIX has passed or forceRefresh is set. It
 * fetches page 1 of each list, gives the courses sort orders, and saves them. If more exist, it
 * hands later pages to a thread pool, which saves each page and posts a progress event. It then
 * posts an update event and starts a thread that queues GetCourse jobs for the ids stored as
 * offline-ready. fetchedCourses is shared with the page threads and guarded by locking on the list
 * itself.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.UpdateCoursesDbBlock;
import unnamed.SaveCoursesDbBlock;
import unnamed.SavePageDbBlock;

/**
 * Fetches the user's courses and archived courses.
 * This job supports being persisted to disk, so injected fields are 'transient'.
 *
 */
public class UpdateMyCourses extends LifecycleBoundJob {

    public static final String KEY_PREFIX = "timeout_mycourses";

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyAPI20.UdemyAPI20Client apiClient20;

    @Inject
    public transient CourseModel courseModel;

    @Inject
    transient EventBus eventBus;
    @Inject
    transient JobExecuter jobExecuter;
    @Inject
    transient UdemyApplication application;
    /**
     * This keeps the same priority that was passed to the superclass.
     */
    private final Priority priority;

    /**
     * Because this is transient, a job restored from disk runs with forceRefresh false.
     */
    private transient boolean forceRefresh = false;
    /**
     * Collects every course fetched in this run, so page events can report the running total.
     */
    private List<Course> fetchedCourses = new ArrayList<Course>();

    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(boolean isSync) {
        super(isSync, "c", isSync ? Priority.SYNC : Priority.USER_FACING);
        priority = isSync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean isSync, boolean forceRefresh) {
        this(isSync);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int delaySeconds) {
        this(false, delaySeconds);
    }

    public UpdateMyCourses(boolean isSync, int delaySeconds) {
        super(isSync, "c", isSync ? Priority.SYNC : Priority.USER_FACING, delaySeconds);
        priority = isSync ? Priority.SYNC : Priority.USER_FACING;
    }

    @Override
    public void onAdded() {
    }


    @Override
    protected void onSafeRun() {
        int myCoursesCount = -1;
        boolean fetchAll = false;

        try {
            long startTime = System.nanoTime();

            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken) &&
                    (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh)) {
                MyCoursesRequest20 myCoursesResponse = apiClient20.getMyCourses(1, 50);
                MyCoursesRequest20 myArchivedCoursesResponse = apiClient20.getMyArchivedCourses(1, 50);

                // Totals are capped at 300 active and 100 archived, e.g. a count of 420 becomes
                // 300. This matches the page limits in loopMyCourses.
                int myCoursesSize = myCoursesResponse.getCount() > 300? 300 : myCoursesResponse.getCount();
                int myArchivedCoursesSize = myArchivedCoursesResponse.getCount() > 100? 100 : myArchivedCoursesResponse.getCount();
                int totalSize = myCoursesSize+myArchivedCoursesSize;
                L.d("totalSize: " + totalSize);

                List<Course> uCourseList = myCoursesResponse.getResults();
                List<Course> myArchivedCourses = myArchivedCoursesResponse.getResults();
                int activeCount = uCourseList.size();
                // Archived courses are appended after the active ones. Active courses take sort
                // orders from 0 and archived ones from 300, after the most active courses fetched.
                uCourseList.addAll(myArchivedCourses);

                int counter = 0;
                for (Course course : uCourseList) {
                    // Archived sort orders start at 300, e.g. with 50 active courses the first
                    // archived course gets 300 and the third gets 302.
                    course.setSortOrder(counter < activeCount ? counter : 300 + counter - activeCount);
                    counter++;
                }

                // This counts only the first pages, not the full total.
                myCoursesCount = uCourseList.size();

                if (myCoursesSize > 0 || myArchivedCoursesSize > 0) {
                    long finishAPICall = System.nanoTime();

                    L.d("PERF api call took %.4f ms", (finishAPICall - startTime) / 1000000.0);

                    // For example, 120 active and 10 archived give a total of 130, but only 60
                    // came back on the first pages, so the rest are fetched.
                    if (totalSize > uCourseList.size()) { //We have more to fetch in the background
                        runSyncDbBlock(new UpdateCoursesDbBlock(this, uCourseList));

                        // The list is seeded before the pool starts, so counts in the page events
                        // include the first pages.
                        fetchedCourses.addAll(uCourseList);
                        fetchAll = true;

                        loopMyCourses(myCoursesSize, myArchivedCoursesSize, totalSize);
                    } else {
                        //Save the courses
                        runSyncDbBlock(new SaveCoursesDbBlock(this, uCourseList));
                    }

                    long finishDBWrite = System.nanoTime();

                    L.d("PERF writing to disk took %.4f ms", (finishDBWrite - finishAPICall) / 1000000.0);
                    eventBus.post(new MyCoursesUpdatedEvent(true, fetchAll, myCoursesCount));

                    // The offline-ready work runs on its own thread, so it does not hold up this
                    // job.
                    new Thread(new OfflineReadySyncTask()).start();
                } else {
                    eventBus.post(new MyCoursesZeroStateEvent()); // no my courses
                }
            }
        } catch (Throwable e) {
            L.e(e);
            // Failures for which isNotAuth405Exception is true post no failure event.
            if (!isNotAuth405Exception(e)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, fetchAll, myCoursesCount));
            }
        }
    }

    /**
     * Submits page fetches to a 4-thread pool and returns without waiting. The event in onSafeRun
     * therefore fires before these pages arrive. The pool ends once they are done.
     */
    public void loopMyCourses(long myCoursesSize, long myArchivedCoursesSize, int totalSize) {

        ExecutorService executorService = Executors.newFixedThreadPool(4);
        // pages of 50: up to page 6 of my courses, page 2 of archived courses
        int currPage = 2;
        // With 300 active courses, i takes the values 50 to 250, which submits pages 2 to 6. With
        // 120, only pages 2 and 3 are submitted. The archived loop submits at most page 2, and
        // only when there are more than 50.
        for (int i = 50; i < myCoursesSize && currPage <= 6; i += 50,currPage++) {
            executorService.submit(new CoursePageFetcher(currPage, false, totalSize));
        }
        currPage = 2;
        for (int i = 50; i < myArchivedCoursesSize && currPage <= 2; i += 50, currPage++) {
            executorService.submit(new CoursePageFetcher(currPage, true, totalSize));
        }
        // shutdown stops new submissions but lets queued pages finish; it does not wait for them.
        executorService.shutdown();
    }

    /**
     * Being an inner class, it uses the outer job's API client, event bus and fetchedCourses.
     */
    public class CoursePageFetcher implements Runnable {
        int page;
        boolean archived = false;
        int totalSize = 0;

        private CoursePageFetcher(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            try {
                List<Course> courses;
                if (archived) {
                    courses = apiClient20.getMyArchivedCourses(page, 50).getResults();
                } else {
                    courses = apiClient20.getMyCourses(page, 50).getResults();
                }

                // Sort order continues from the page position, e.g. page 3 starts at 100 and archived
                // page 2 at 350.
                int counter = (archived ? 300 : 0) + ((page - 1) * 50);
                for (Course course : courses) {
                    course.setSortOrder(counter);
                    counter++;
                }

                if (courses != null) {
                    // Holding the lock over the append, the save and the post means each event's
                    // count reflects this page's addition, and no other page can interleave.
                    synchronized (fetchedCourses) {
                        fetchedCourses.addAll(courses);
                        UdemyBaseJob.runSyncDbBlock(new SavePageDbBlock(this, courses));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, fetchedCourses.size()));
                    }
                }
            } catch (Throwable e) {
                // A failed page is only logged; it is not retried, and the other pages carry on.
                L.e(e);
            }
        }
    }

    /**
     * Queues a GetCourse job for each course id stored under the offline-ready key, then rewrites
     * or removes that key.
     */
    class OfflineReadySyncTask implements Runnable {

        private OfflineReadySyncTask() {

        }

        @Override
        public void run() {
            SharedPreferences settings = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (settings.contains("com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready")) {
                    Set<String> readyCourses = settings.getStringSet("com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready", null);
                    if(readyCourses != null && readyCourses.size() > 0){
                        Iterator<String> coursesIterator = readyCourses.iterator();
                        while (coursesIterator.hasNext()) {
                            String courseIdAsString = coursesIterator.next();

                            // A non-numeric id throws here, and the catch then removes the whole
                            // offline-ready key.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseIdAsString)));

                            coursesIterator.remove();
                        }
                        if(readyCourses.size() > 0){
                            settings.edit().putStringSet("com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready", readyCourses).commit();
                        } else {
                            settings.edit().remove("com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready").commit();
                        }
                    } else {
                        settings.edit().remove("com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready").commit();
                    }
                }
            } catch (Throwable e) {
                L.e(e);
                // On any failure the key is removed, so the same bad data is not processed again
                // on the next run.
                settings.edit().remove("com.veltaren.android.sa.javaTheBeginnersSeri.offline_ready").commit();
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        // Retries unless isNotAuth405Exception holds for the error.
        return !isNotAuth405Exception(error);
    }
}
