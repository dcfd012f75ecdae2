/*
 * An empty base class with no members, extended by ProfileTypeTokens.
 */
package app.core;

public class GsonTypeTokens {
}
