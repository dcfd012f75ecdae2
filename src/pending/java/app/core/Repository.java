package app.core;

public interface Repository extends Base {
    /**
     * The answer arrives through the returned event rather than as a plain value.
     */
    SingleLiveEvent<RepositoryResult> query(String first, String second);
}
