// Stand-in for Firebase Storage's StorageReference: a path in the FirebaseStorage stand-in.
// Each call does its work at once and returns a finished task whose listeners are called on
// the main looper.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Keys joined by '/', without a leading '/'; "" is the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(key);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    /** For example "/gallery/p1/IMG_THUMB_1.jpg". */
    public String getPath() {
        return "/" + path;
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            storage.put(path, bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** The stored bytes; fails when there is no file here or it is longer than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            byte[] bytes = storage.get(path);
            if (bytes.length > maxDownloadSizeBytes) {
                return Tasks.forException(new IOException("The file is larger than " + maxDownloadSizeBytes + " bytes"));
            }
            return Tasks.forResult(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Fails with a FileNotFoundException when there is no file here. */
    public Task<Void> delete() {
        try {
            storage.delete(path);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
