/*
 * aWV factory that builds a NoticeRepository around the NoticeMapper from a bkR provider. The
 * private constructor leaves create() as the entry point, and each get() returns a new repository.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class NoticeRepositoryFactory implements aWV {
    private final bkR<NoticeMapper> noticeMapperProvider;

    private NoticeRepositoryFactory(bkR<NoticeMapper> noticeMapperProvider) {
        this.noticeMapperProvider = noticeMapperProvider;
    }

    public static NoticeRepositoryFactory create(bkR<NoticeMapper> noticeMapperProvider) {
        return new NoticeRepositoryFactory(noticeMapperProvider);
    }

    @Override
    public final Object get() {
        return new NoticeRepository(this.noticeMapperProvider.get());
    }
}
