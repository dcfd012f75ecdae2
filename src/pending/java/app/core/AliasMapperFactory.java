package app.core;

public final class AliasMapperFactory implements Kh {


    static final class Holder {
        private static final AliasMapperFactory instance = new AliasMapperFactory();
    }


    public static AliasMapperFactory getInstance() {
        return Holder.instance;
    }


    /**
     * Builds a new DefaultModule on every call, with no provider involved.
     */
    @Override
    public final DefaultModule get() {

        return new DefaultModule();
    }
}
