package app.core;

/**
 * One recorded capture video kept in SessionRegistry; the server package lists one entry per record.
 */
public class VideoRecord {
}
