/*
 * View model that holds a NoticeRepository2 and a query that starts as an empty string. It also
 * has two notice-list holders, a SingleLiveEvent and an ara, which the constructor leaves null.
 */
package app.core;

import java.util.List;

import app.core.ara;
import app.core.bkP;
import app.core.bnX;

public final class NoticesViewModel extends BaseViewModel {
    public SingleLiveEvent<List<NoticeItem>> notices;
    public ara<List<NoticeItem>> pendingNotices;
    public final NoticeRepository2 repository;
    public String query;

    @bkP
    public NoticesViewModel(NoticeRepository2 noticeRepository) {
        bnX.f(noticeRepository, "");
        this.repository = noticeRepository;
        this.query = "";
    }
}
