/*
 * aWV factory for NoticeMapper, reached through the single Holder instance created on first use;
 * each get() builds a new mapper.
 */
package app.core;

import app.core.aWV;

public final class NoticeMapperProvider implements aWV {
    public static NoticeMapperProvider getInstance() {
        return Holder.instance;
    }

    @Override
    public final Object get() {
        return new NoticeMapper();
    }

    static final class Holder {
        private static final NoticeMapperProvider instance = new NoticeMapperProvider();
    }
}
