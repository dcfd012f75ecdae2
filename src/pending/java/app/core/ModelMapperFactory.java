/*
 * Provider that creates a new ModelToPersonalInfoMapper on every get(). It resolves the alias,
 * phone and address mappers from their Lazy holders and passes them, in that order, to the
 * mapper's constructor. Factories come only from the static create method.
 */
package app.core;

public final class ModelMapperFactory implements Provider {

    public static ModelMapperFactory create(Lazy<AliasMapper> aliases, Lazy<PhoneToModelMapper> phone, Lazy<AddressToModelMapper> address) {
        return new ModelMapperFactory(aliases, phone, address);
    }

    @Override
    public Object get() {
        ModelToPersonalInfoMapper mapper = new ModelToPersonalInfoMapper(contactProvider.get(), phoneMapperProvider.get(), addressMapperProvider.get());
        return mapper;
    }

    private ModelMapperFactory(Lazy<AliasMapper> aliases, Lazy<PhoneToModelMapper> phone, Lazy<AddressToModelMapper> address) {
        this.contactProvider = aliases;
        this.phoneMapperProvider = phone;
        this.addressMapperProvider = address;
    }

    /**
     * Despite its name, this field holds the AliasMapper, which feeds the mapper's first
     * constructor argument.
     */
    private final Lazy<AliasMapper> contactProvider;
    private final Lazy<PhoneToModelMapper> phoneMapperProvider;
    private final Lazy<AddressToModelMapper> addressMapperProvider;
}
