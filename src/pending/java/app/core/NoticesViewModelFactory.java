/*
 * aWV factory that builds a NoticesViewModel from the NoticeRepository2 a bkR provider supplies.
 * Instances come only from create(), and every get() returns a new view model whose query starts
 * empty.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class NoticesViewModelFactory implements aWV {
    private final bkR<NoticeRepository2> repositoryProvider;

    private NoticesViewModelFactory(bkR<NoticeRepository2> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static NoticesViewModelFactory create(bkR<NoticeRepository2> repositoryProvider) {
        return new NoticesViewModelFactory(repositoryProvider);
    }

    @Override
    public final Object get() {
        return new NoticesViewModel(this.repositoryProvider.get());
    }
}
