/*
 * A unit of work that runSyncDbBlock runs inside one transaction.
 */
package com.veltaren.android.dao;

public interface DbBlock {
    void run();
}
