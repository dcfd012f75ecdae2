/*
 * Supplies an ApplicationComponent through a builder. setApplication stores the Application and
 * returns the same builder for chaining. build passes the stored value and Application.class to
 * Preconditions.checkBuilderRequirement, then returns a new ComponentImpl.
 */
package app.core;

import android.app.Application;

public final class ApplicationComponentFactory {
    static final class ComponentImpl implements ApplicationComponent {
        private final ComponentImpl self = this;

        ComponentImpl() {
            this((byte) 0);
        }

        private ComponentImpl(byte marker) {
        }
    }

    public static final class Builder implements ApplicationComponent.Builder {
        private Application application;

        private Builder() {
        }

        /**
         * The byte argument is ignored; this public constructor only delegates to the private one.
         */
        public Builder(byte marker) {
            this();
        }

        @Override
        public final ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            return new ComponentImpl();
        }

        @Override
        public final ApplicationComponent.Builder setApplication(Application application) {
            this.application = application;
            return this;
        }
    }
}
