/*
 * Reads the names from the repository once, in the constructor, into a single-shot event. That
 * same event is exposed as names, so later repository changes are not picked up.
 */
package app.core;

import java.util.List;

import app.core.aqV;
import app.core.arw;
import app.core.bkP;
import app.core.bnX;

public final class NamesViewModel extends arw {
    private final NoticeRepository2 repository;
    private final SingleLiveEvent<List<String>> namesEvent;
    public final aqV<List<String>> names;

    @bkP
    public NamesViewModel(NoticeRepository2 noticeRepository2) {
        super();
        bnX.f(noticeRepository2, "");
        this.repository = noticeRepository2;
        SingleLiveEvent<List<String>> event = new SingleLiveEvent<>();
        event.setValue(noticeRepository2.getNames());
        this.namesEvent = event;
        // names and namesEvent refer to one object; names is only a cast to the exposed type.
        this.names = (aqV) this.namesEvent;
    }
}
