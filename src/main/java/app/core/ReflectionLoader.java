package app.core;

import java.util.Map;

/** Another name of {@link ReflectionCache} that some hidden-string helpers call; it shares its caches. */
public final class ReflectionLoader {
    public static final Map<Integer, Object> methods = ReflectionCache.methods;
    public static final Map<Integer, Object> methodCache = ReflectionCache.methodCache;
    public static final Map<Integer, Object> cache = ReflectionCache.cache;
    public static final Map<Integer, Object> classCache = ReflectionCache.classCache;

    private ReflectionLoader() {
    }

    public static Object loadClass(int id, char key, int length) {
        return ReflectionCache.loadClass(id, key, length);
    }

    public static Object resolveClass(int id, char key, int length) {
        return ReflectionCache.loadClass(id, key, length);
    }

    public static Object findClass(int id, char key, int length) {
        return ReflectionCache.loadClass(id, key, length);
    }

    public static Object invokeMixed(int id, char key, int length) {
        return ReflectionCache.loadClass(id, key, length);
    }
}
