// Stand-in for Firebase Storage (FirebaseStorage): one bucket of files kept by path, in memory,
// or under the folder named by the system property "firebase.storage" when it is set, so that
// a later read or delete sees what was uploaded. The bucket named in a gs:// URL is not used.
// The store starts with a copy of the files under the folder named by "firebase.storage.seed",
// by their paths there; the seed files themselves are never changed.
// startServer() also answers the download URLs of the store over HTTP on 127.0.0.1:
// GET /v0/b/<any bucket>/o/<url-encoded path>?alt=media gives the file's bytes, and 404 when the
// store holds no file at that path (or the request is anything else).
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FirebaseStorage {

    private static final Pattern DOWNLOAD = Pattern.compile("/v0/b/[^/]+/o/(.+)");
    private static FirebaseStorage instance;
    private static HttpServer server;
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
            String seed = System.getProperty("firebase.storage.seed");
            if (seed != null && !seed.isEmpty()) {
                try {
                    instance.copyIn(new File(seed).toPath());
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read the storage seed " + seed, e);
                }
            }
        }
        return instance;
    }

    private void copyIn(Path seed) throws IOException {
        List<Path> files = Files.walk(seed).filter(Files::isRegularFile).collect(Collectors.toList());
        for (Path file : files) {
            put(seed.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
        }
    }

    /** Starts answering download URLs on a free port of 127.0.0.1; returns "http://127.0.0.1:<port>/". */
    public static synchronized String startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Matcher download = DOWNLOAD.matcher(exchange.getRequestURI().getPath());
                    byte[] bytes = null;
                    if (exchange.getRequestMethod().equals("GET") && download.matches()
                            && "alt=media".equals(exchange.getRequestURI().getQuery())) {
                        try {
                            bytes = getInstance().get(download.group(1));
                        } catch (FileNotFoundException e) {
                            // answered with 404 below
                        }
                    }
                    if (bytes == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    String type = URLConnection.guessContentTypeFromName(download.group(1));
                    exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                    exchange.getResponseBody().write(bytes);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops the server that startServer() started. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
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
