package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class RecordTransformer extends SimpleMapper {
    public final LocalStore store;
    public final TravelRecordMapper recordMapper;

    /**
     * Accepts only a non-null VisaApplication; anything else fails the cast. recordMapper does the
     * work.
     */
    @Override
    public final Object apply(Object obj) {
        Intrinsics.checkNotNullParameter((VisaApplication) obj, "");
        return recordMapper.map((VisaApplication) obj);
    }

    /**
     * Both dependencies must be non-null.
     */
    @InjectMarker
    public RecordTransformer(TravelRecordMapper travelRecordMapper, LocalStore localStore) {
        Intrinsics.checkNotNullParameter(travelRecordMapper, "");
        Intrinsics.checkNotNullParameter(localStore, "");
        this.recordMapper = travelRecordMapper;
        this.store = localStore;
    }
}
