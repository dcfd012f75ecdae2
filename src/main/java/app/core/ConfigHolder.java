/*
 * Holds a static basePath that each construction of ConfigHolder resets to an empty string.
 */
package app.core;

public class ConfigHolder {
    public static String basePath;
    public static ConfigHolder instance;

    public ConfigHolder() {
        basePath = "";
    }
}
