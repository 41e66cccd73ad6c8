// Stand-in for Firebase Storage's UploadTask: a finished upload of the StorageReference
// stand-in. Success and failure listeners (the real play-services-tasks types) are called on the
// main looper and can be chained in any order.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class UploadTask {

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    /** What a successful upload reports; the app reads nothing from it. */
    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
