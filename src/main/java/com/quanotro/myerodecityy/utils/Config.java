package com.quanotro.myerodecityy.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App-wide settings.
 */
public class Config {

    /**
     * Setting that points every offers URL at another server, as "scheme://host/" (for example
     * "http://127.0.0.1:8080/"). Unset, each URL keeps the host it names.
     */
    public static final String OFFERS_SERVER = "offers.server";

    /**
     * Setting that points every Firebase Storage download URL at another server, as
     * "scheme://host/" (for example "http://127.0.0.1:8081/"). Unset, each URL keeps its host.
     */
    public static final String STORAGE_SERVER = "storage.server";

    /**
     * The format of the timestamps the app writes, for example "2026-12-17 06:13:08".
     */
    public static SimpleDateFormat getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * The "scheme://host/" that offers URLs start with: the setting when given, else the host
     * that the caller names.
     */
    public static String offersServer(String host) {
        return System.getProperty(OFFERS_SERVER, host);
    }

    /**
     * The "scheme://host/" that storage download URLs start with: the setting when given, else
     * the host that the caller names.
     */
    public static String storageServer(String host) {
        return System.getProperty(STORAGE_SERVER, host);
    }
}
