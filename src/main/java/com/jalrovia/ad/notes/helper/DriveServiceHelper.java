/*
 * Wraps a Drive client so that search, download and upload each run as a Play services Task on one
 * private background thread. Each call packs its request into a Callable handed to Tasks.call.
 * Callers attach listeners to the returned Task to get the result or the exception the request
 * threw. Results come back as GoogleDriveFileHolder values carrying id, name and modification
 * time.
 */
package com.jalrovia.ad.notes.helper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the Drive REST calls off the main thread; the tasks' listeners run on the main thread.
 */
public class DriveServiceHelper {

    /**
     * A single thread runs this helper's requests one at a time in the order they were made, so an
     * upload finishes before a later search starts.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    public Task<List<GoogleDriveFileHolder>> searchFile(final String fileName, final String mimeType) {
        return Tasks.call(mExecutor, new Callable<List<GoogleDriveFileHolder>>() {
            @Override
            public List<GoogleDriveFileHolder> call() throws Exception {
                List<GoogleDriveFileHolder> holders = new ArrayList<>();
                // The query matches the exact name and MIME type, and the fields mask asks only
                // for the three values a holder keeps; only the first page of results returned is
                // read.
                for (File file : mDriveService.files().list()
                        .setQ("name = '" + fileName + "' and mimeType = '" + mimeType + "'")
                        .setFields("files(id, name, modifiedTime)")
                        .execute().getFiles()) {
                    holders.add(new GoogleDriveFileHolder(file.getId(), file.getName(), file.getModifiedTime()));
                }
                return holders;
            }
        });
    }

    public Task<InputStream> downloadFile(final String fileId) {
        return Tasks.call(mExecutor, new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                // The whole file is downloaded into memory before a stream over those bytes is
                // returned, so reading it needs no further network access.
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(content);
                return new ByteArrayInputStream(content.toByteArray());
            }
        });
    }

    /**
     * Uploads as text/plain, the type that restore searches for; an empty folderId means no folder.
     */
    public Task<GoogleDriveFileHolder> uploadFile(final java.io.File localFile, final String folderId) {
        return Tasks.call(mExecutor, new Callable<GoogleDriveFileHolder>() {
            @Override
            public GoogleDriveFileHolder call() throws Exception {
                File metadata = new File().setName(localFile.getName()).setMimeType("text/plain");
                // folderId must not be null, since isEmpty is called on it.
                if (!folderId.isEmpty()) {
                    metadata.setParents(Collections.singletonList(folderId));
                }
                // Each call creates a new Drive file, so repeated backups under the same name
                // leave several files rather than replacing one.
                File file = mDriveService.files().create(metadata, new FileContent("text/plain", localFile))
                        .setFields("id, name, modifiedTime")
                        .execute();
                return new GoogleDriveFileHolder(file.getId(), file.getName(), file.getModifiedTime());
            }
        });
    }
}
