/*
 * A Dagger factory that builds a RecordTransformer from a TravelRecordMapper and a QuestionMapper.
 * It fetches both from their providers on each get call and returns a new RecordTransformer every
 * time. Instances come only from the static create method.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionProviderFactory implements Factory {

    private final Provider<TravelRecordMapper> firstProvider;
    private final Provider<QuestionMapper> secondProvider;


    private SessionProviderFactory(Provider<TravelRecordMapper> firstProvider, Provider<QuestionMapper> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }


    public static SessionProviderFactory create(Provider<TravelRecordMapper> firstProvider, Provider<QuestionMapper> secondProvider) {
        return new SessionProviderFactory(firstProvider, secondProvider);
    }

    @Override
    public final Object get() {
        TravelRecordMapper mapper = this.firstProvider.get();
        QuestionMapper questionMapper = this.secondProvider.get();
        return new RecordTransformer(mapper, questionMapper);
    }

}
