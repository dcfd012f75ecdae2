/*
 * aWV factory that builds a NamesViewModel from the NoticeRepository2 a bkR provider gives.
 * Instances come only from create(), and each get() returns a new view model.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class NamesViewModelFactory implements aWV {
    private final bkR<NoticeRepository2> repositoryProvider;

    private NamesViewModelFactory(bkR<NoticeRepository2> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static NamesViewModelFactory create(bkR<NoticeRepository2> repositoryProvider) {
        return new NamesViewModelFactory(repositoryProvider);
    }

    @Override
    public final Object get() {
        return new NamesViewModel(this.repositoryProvider.get());
    }
}
