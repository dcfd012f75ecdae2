package app.core;

import java.util.List;

/**
 * callback interface to call after loading airlines
 */
public interface AirlineCallback {

    void onAirlinesLoaded(List<FormTemplateSummary> airlines);

    /**
     * Reports that loading failed, with a text message.
     */
    void onError(String message);
}
