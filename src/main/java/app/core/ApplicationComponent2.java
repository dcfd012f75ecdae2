/*
 * Builds an ApplicationEntryPoint through a nested builder that must be given an Application
 * before build() will succeed. The Application is checked for null when it is set and checked
 * again for presence at build time. build() then returns a new component each time it is called.
 */
package app.core;

import android.app.Application;

import dagger.internal.Preconditions;

import java.util.Objects;

public final class ApplicationComponent2 implements ApplicationEntryPoint {
    ApplicationComponent2() {
        this((byte) 0);
    }

    private ApplicationComponent2(byte marker) {}

    public static ApplicationEntryPoint.Builder builder() {
        return new Builder((byte) 0);
    }

    static final class Builder implements ApplicationEntryPoint.Builder {
        private Application application;

        private Builder() {}

        Builder(byte marker) {
            this();
        }

        @Override
        public ApplicationEntryPoint build() {
            // Dagger's Preconditions throws IllegalStateException here if setApplication was never
            // called, so setApplication has to come before build().
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new ApplicationComponent2();
        }

        @Override
        public ApplicationEntryPoint.Builder setApplication(Application application) {
            Objects.requireNonNull(application);
            this.application = application;
            return this;
        }
    }
}
