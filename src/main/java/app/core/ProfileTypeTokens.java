package app.core;

/**
 * Adds no members to GsonTypeTokens.
 */
public final class ProfileTypeTokens extends GsonTypeTokens {
}
