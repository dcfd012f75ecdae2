package app.core;

/**
 * Told by the airline / airport search dialog (SearchDialogFragment2) which row was picked.
 */
interface EventListener {
    void onSelected(Airport airport);

    void onSelected(Airline airline);
}
