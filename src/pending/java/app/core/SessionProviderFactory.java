package app.core;

import app.core.Kh;

/**
 * Each get() asks firstProvider, then secondProvider, and builds a new RecordTransformer from the
 * two. Any reuse depends on the providers.
 */
public final class SessionProviderFactory implements Kh {

    private final Provider2<TravelRecordMapper> firstProvider;
    private final Provider2<QuestionMapper> secondProvider;


    private SessionProviderFactory(Provider2<TravelRecordMapper> firstProvider, Provider2<QuestionMapper> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }


    public static SessionProviderFactory create(Provider2<TravelRecordMapper> firstProvider, Provider2<QuestionMapper> secondProvider) {
        return new SessionProviderFactory(firstProvider, secondProvider);
    }

    @Override
    public final Object get() {
        TravelRecordMapper mapper = this.firstProvider.get();
        QuestionMapper questionMapper = this.secondProvider.get();
        return new RecordTransformer(mapper, questionMapper);
    }

}
