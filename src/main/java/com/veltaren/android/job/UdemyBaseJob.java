/*
 * Base of the app's queued jobs. The constructors turn a network flag, an optional group, a
 * Priority and a delay into queue Params. The helpers serve retry decisions and database work.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.DbBlock;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    public UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        // A null group leaves the job ungrouped.
        this(requiresNetwork, null, priority, 0);
    }

    public UdemyBaseJob(boolean requiresNetwork, Priority priority, int delaySeconds) {
        this(requiresNetwork, null, priority, delaySeconds);
    }

    UdemyBaseJob(boolean requiresNetwork, String groupId, Priority priority, int delaySeconds) {
        // Seconds become milliseconds in long arithmetic, so a delay of 90 gives 90,000 ms.
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId)
                .delayInMs(delaySeconds * 1000L));
    }

    /**
     * True only for a RetrofitError that carries a response with status 405; a network failure has
     * no response and gives false.
     */
    protected boolean isNotAuth405Exception(Throwable e) {
        return e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                && ((RetrofitError) e).getResponse().getStatus() == 405;
    }

    /**
     * Runs the block on the caller's thread in one transaction of the course database, one block
     * at a time.
     */
    public static synchronized void runSyncDbBlock(DbBlock block) {
        SQLiteDatabase db = UdemyApplication.getObjectGraph().get(CourseModel.class).getWritableDatabase();
        // If the block throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // work back.
        db.beginTransaction();
        try {
            block.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
