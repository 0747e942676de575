package com.calrelix.nmefc.util;

/**
 * Callback reporting a task's upload status together with its total size.
 */
public interface UploadStatus {

    enum Status {
        uploading, failed, free;
    }

    /**
     * The status will be one of values in enum Status
     *
     * @param taskStatus
     */
    public void onUploadStatusChanged(int counts, Status taskStatus, long totalSize);
}
