/*
 * Provider that makes a new PersonalInfoModelMapper on each get(). It passes the context, the
 * country provider and the phone mapper from their Lazy holders in constructor order. The
 * constructor is private, so callers go through create, whose third parameter, named aliases, is
 * the PhoneMapper.
 */
package app.core;

import android.content.Context;

public final class PersonalInfoModelMapperFactory implements Provider {

    public static PersonalInfoModelMapperFactory create(Lazy<Context> context, Lazy<CountryProvider> countries, Lazy<PhoneMapper> aliases) {
        return new PersonalInfoModelMapperFactory(context, countries, aliases);
    }

    @Override
    public Object get() {
        PersonalInfoModelMapper m = new PersonalInfoModelMapper(contextProvider.get(), countryProvider.get(), phoneMapperProvider.get());
        return m;
    }

    private PersonalInfoModelMapperFactory(Lazy<Context> context, Lazy<CountryProvider> countries, Lazy<PhoneMapper> aliases) {
        this.contextProvider = context;
        this.countryProvider = countries;
        this.phoneMapperProvider = aliases;
    }

    private final Lazy<Context> contextProvider;
    private final Lazy<CountryProvider> countryProvider;
    private final Lazy<PhoneMapper> phoneMapperProvider;
}
