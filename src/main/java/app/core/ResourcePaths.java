package app.core;

/**
 * Path look-up of the hidden resources that the native loaders extract. The resources are named by
 * encoded ids and are not decoded here: every look-up fails, as the callers' code does when the
 * hidden name cannot be had.
 */
public final class ResourcePaths {
    private ResourcePaths() {
    }

    public static String resolve(String id) {
        throw ReflectionCache.hidden();
    }
}
