/*
 * SQLite store for courses, one row per id, opened as "courses.db" at version 1. Each row keeps
 * the whole course as Gson JSON, plus the isMyCourse and sortOrder columns that decide those two
 * fields. query overwrites the JSON's copies with the column values. This matters because
 * clearMyCourses changes only the column and leaves the old flags inside the JSON.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * The course table: each course as JSON, with its my-course flag and sort order in columns.
 */
public class CourseModel extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    public CourseModel(Context context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, json TEXT, isMyCourse INTEGER, sortOrder INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when no row has the id.
     */
    public Course load(long id) {
        List<Course> courses = query("id = ?", String.valueOf(id));
        return courses.isEmpty() ? null : courses.get(0);
    }

    /**
     * Relies on a true flag being stored as 1; rows come back in ascending sortOrder.
     */
    public List<Course> getMyCourses() {
        return query("isMyCourse = ?", "1");
    }

    public void save(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("json", gson.toJson(course));
        values.put("isMyCourse", course.isMyCourse());
        values.put("sortOrder", course.getSortOrder());
        // CONFLICT_REPLACE replaces the whole row for an existing id. GetCourse therefore copies
        // the stored flag and order onto a fetched course before saving it.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMyCourse(Course course) {
        course.setIsMyCourse(true);
        save(course);
    }

    /**
     * Clears the flag on every row but keeps the rows, so load still finds them.
     */
    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        values.put("isMyCourse", false);
        getWritableDatabase().update("course", values, null, null);
    }

    private List<Course> query(String selection, String arg) {
        List<Course> courses = new ArrayList<Course>();
        Cursor cursor = getReadableDatabase().query("course", new String[]{"json", "isMyCourse", "sortOrder"},
                selection, new String[]{arg}, null, null, "sortOrder");
        try {
            while (cursor.moveToNext()) {
                Course course = gson.fromJson(cursor.getString(0), Course.class);
                // Example: a course saved as mine with sortOrder 3 still has isMyCourse true in
                // its JSON after clearMyCourses, but the column holds 0, so it comes back with the
                // flag false.
                course.setIsMyCourse(cursor.getInt(1) == 1);
                course.setSortOrder(cursor.getInt(2));
                courses.add(course);
            }
        } finally {
            // finally closes the cursor even when Gson throws on a bad row.
            cursor.close();
        }
        return courses;
    }
}
