/*
 * Course data as Gson reads it from the API and writes it into CourseModel. isMyCourse and
 * sortOrder are local state: CourseModel keeps them in their own columns and resets them from
 * those columns on every read. GetCourse copies them over from the stored row before saving.
 */
package com.veltaren.android.dao.model;

public class Course {
    private Long id;
    private String title;
    private Long localPriceAmountMicros;
    private String localPriceCurrencyCode;
    private boolean isMyCourse;
    private int sortOrder;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
