/*
 * Holds the id, name and modification time of one Drive file, set once in the constructor, as
 * returned by DriveServiceHelper's search and upload.
 */
package com.jalrovia.ad.notes.helper;

import com.google.api.client.util.DateTime;

/**
 * What the app keeps of a file on Drive.
 */
public class GoogleDriveFileHolder {

    private final String id;
    private final String name;
    private final DateTime modifiedTime;

    public GoogleDriveFileHolder(String id, String name, DateTime modifiedTime) {
        this.id = id;
        this.name = name;
        this.modifiedTime = modifiedTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DateTime getModifiedTime() {
        return modifiedTime;
    }
}
