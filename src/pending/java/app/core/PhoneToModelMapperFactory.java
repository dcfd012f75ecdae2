/*
 * Provider reached through a single instance that the holder class creates on the first
 * getInstance call; each get() still returns a new PhoneToModelMapper.
 */
package app.core;

public final class PhoneToModelMapperFactory implements Provider {

    public static PhoneToModelMapperFactory getInstance() {
        return PhoneToModelMapperHolder.INSTANCE;
    }

    @Override
    public Object get() {
        PhoneToModelMapper mapper = new PhoneToModelMapper();
        return mapper;
    }

    private static final class PhoneToModelMapperHolder {
        private static final PhoneToModelMapperFactory INSTANCE = new PhoneToModelMapperFactory();
    }
}
