/*
 * Mapper adapter that turns a VisaApplication into the record built by the injected
 * TravelRecordMapper.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Inject;

public final class RecordTransformer extends SimpleMapper {
    public final QuestionMapper store;
    public final TravelRecordMapper recordMapper;

    @Override
    public final Object map(Object input) {
        // The cast fails with ClassCastException for any other input type, and a null input is
        // rejected before delegating.
        Intrinsics.checkNotNullParameter((VisaApplication) input, "");
        return recordMapper.map((VisaApplication) input);
    }

    @Inject
    public RecordTransformer(TravelRecordMapper travelRecordMapper, QuestionMapper localStore) {
        Intrinsics.checkNotNullParameter(travelRecordMapper, "");
        Intrinsics.checkNotNullParameter(localStore, "");
        this.recordMapper = travelRecordMapper;
        this.store = localStore;
    }
}
