package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache and class look-up of the hidden-string helpers. The caches are plain maps that the callers fill with the
 * methods they resolve. The classes that the callers ask for by encoded id are hidden and not decoded here:
 * every look-up fails, as the callers' code does when the hidden class cannot be had.
 */
public final class ReflectionCache {
    public static final Map<Integer, Object> methods = new HashMap<>();
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> classCache = new HashMap<>();

    private ReflectionCache() {
    }

    public static Object loadClass(int id, char key, int length) {
        throw hidden();
    }

    public static Object resolveClass(int id, char key, int length) {
        return loadClass(id, key, length);
    }

    public static Object classFor(int id, char key, int length) {
        return loadClass(id, key, length);
    }

    public static Object findClass(int id, char key, int length) {
        return loadClass(id, key, length);
    }

    public static Object load(int id, char key, int length) {
        return loadClass(id, key, length);
    }

    public static Object lookupClass(int id, char key, int length) {
        return loadClass(id, key, length);
    }

    public static Object invokeMixed(int id, char key, int length) {
        return loadClass(id, key, length);
    }

    /** The failure of every hidden look-up and decoding step: nothing hidden is decoded. */
    static UnsupportedOperationException hidden() {
        return new UnsupportedOperationException("hidden: not decoded");
    }
}
