/*
 * Holds the id, type and timestamp of one queued sync operation, matching a row of operation_sync
 * as read back by OfflineStore.listOperationSyncs.
 */
package com.evveno.listed.core.db;

public class OperationSync {

    private String id;
    private int type;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
