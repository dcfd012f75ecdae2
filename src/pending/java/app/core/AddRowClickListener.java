/*
 * Handles the add-row button. The activity appends a row for its table, and then a
 * ScrollDelayRunnable is posted so the carousel scrolls to the bottom after this click has
 * finished.
 */
package app.core;

import android.os.Handler;
import android.view.View;

final class AddRowClickListener implements View.OnClickListener {
    private Table table;
    private TableInputActivity activity;
    final CarouselView carousel;

    AddRowClickListener(TableInputActivity activity, Table table, CarouselView carousel) {
        this.activity = activity;
        this.table = table;
        this.carousel = carousel;
    }

    @Override
    public final void onClick(View view) {
        activity.addTableRow(table);
        new Handler().post(new ScrollDelayRunnable(this));
    }
}
