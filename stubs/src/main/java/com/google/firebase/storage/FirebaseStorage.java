// Stand-in for Firebase Storage (FirebaseStorage): one bucket of files kept by path, in memory,
// or under the folder named by the system property "firebase.storage" when it is set, so that
// a later read or delete sees what was uploaded. The bucket named in a gs:// URL is not used.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static FirebaseStorage instance;
    /** Where files go, or null to keep them in memory. */
    private final File folder;
    private final Map<String, byte[]> memory = new HashMap<>();

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String folder = System.getProperty("firebase.storage");
            instance = new FirebaseStorage(folder == null || folder.isEmpty() ? null : new File(folder));
        }
        return instance;
    }

    /** Nothing to retry: uploads are local. */
    public void setMaxUploadRetryTimeMillis(long maxTransferRetryMillis) {
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** "gs://bucket/a/b.jpg" gives the reference at "a/b.jpg". */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        int slash = url.indexOf('/', "gs://".length());
        return getReference().child(slash < 0 ? "" : url.substring(slash + 1));
    }

    synchronized void put(String path, byte[] bytes) throws IOException {
        if (folder == null) {
            memory.put(path, bytes.clone());
        } else {
            File file = new File(folder, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        }
    }

    synchronized byte[] get(String path) throws IOException {
        File file = folder == null ? null : new File(folder, path);
        byte[] bytes = file == null ? memory.get(path) : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (bytes == null) {
            throw new FileNotFoundException("Object does not exist at location /" + path);
        }
        return bytes.clone();
    }

    synchronized void delete(String path) throws IOException {
        boolean deleted = folder == null ? memory.remove(path) != null : new File(folder, path).delete();
        if (!deleted) {
            throw new FileNotFoundException("Object does not exist at location /" + path);
        }
    }
}
