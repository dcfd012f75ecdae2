package app.core;

import java.util.ArrayList;

/**
 * SessionRegistry is a singleton registry for storing and retrieving
 * session-related data records.
 *
 * It maintains a centralized list of VideoRecord objects.
 */
public class SessionRegistry {
    /**
     * Singleton instance of SessionRegistry.
     */
    public static SessionRegistry instance;

    /**
     * List to store session or capture-related VideoRecord entries.
     */
    public ArrayList<VideoRecord> items = new ArrayList<>();

}
