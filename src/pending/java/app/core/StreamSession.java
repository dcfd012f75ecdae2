/*
 * Assembles a SessionCore from caller-supplied collaborators plus fixed defaults and exposes it
 * through the public session field. The constructor rejects null arguments, then derives two
 * baseline values from the session context. It passes them, with default options, handler, empty
 * lists and the default verifier, into SessionCore. Companion holds a Binding type that pairs a
 * StreamSession with its BindingSettings.
 */
package app.core;

import java.util.List;

public final class StreamSession {

    /**
     * Created through the byte-marker constructor, because the no-argument constructor is private.
     */
    public static final Companion COMPANION = new Companion((byte) 0);

    /**
     * Assigned once in the constructor and never replaced afterwards.
     */
    public final SessionCore session;

    public StreamSession(
            final ApiProvider apiProvider,
            final SessionContext sessionCtx,
            final SessionConfig config,
            final StepSource stepSource,
            final TelemetrySink telemetrySink,
            final Clock clock,
            final StateStore stateStore,
            final FailureHandler failureHandler,
            final CachePolicy cachePolicy,
            final Diagnostics diagnostics,
            final ExitSignaler exitSignaler,
            final ResponseHooks responseHooks
    ) {
        Intrinsics.checkNotNullParameter(apiProvider, "");
        Intrinsics.checkNotNullParameter(sessionCtx, "");
        Intrinsics.checkNotNullParameter(config, "");
        Intrinsics.checkNotNullParameter(stepSource, "");
        Intrinsics.checkNotNullParameter(telemetrySink, "");
        Intrinsics.checkNotNullParameter(clock, "");
        Intrinsics.checkNotNullParameter(stateStore, "");
        Intrinsics.checkNotNullParameter(failureHandler, "");
        Intrinsics.checkNotNullParameter(cachePolicy, "");
        Intrinsics.checkNotNullParameter(diagnostics, "");
        Intrinsics.checkNotNullParameter(exitSignaler, "");
        Intrinsics.checkNotNullParameter(responseHooks, "");

        final ContextEntry context = sessionCtx.getContext();
        // Only a BaselineContext supplies baselines. Any other context type, or a null context,
        // leaves baseline null, so both slots get their defaults.
        final BaselineContext baseline = context instanceof BaselineContext ? (BaselineContext) context : null;

        // Fall back to the defaults when there is no baseline or it yields no value.
        Object primary;
        // Each slot calls getBaselineValue separately, so a null result in either slot falls back
        // to that slot's own default without affecting the other.
        if (baseline == null || (primary = baseline.getBaselineValue()) == null) {
            primary = PrimaryBaseline.Defaults.DEFAULT;
        }
        Object secondary;
        if (baseline == null || (secondary = baseline.getBaselineValue()) == null) {
            secondary = SecondaryBaseline.Defaults.DEFAULT;
        }

        // stepSource, telemetrySink and clock are cast to their base types, so their runtime
        // classes must extend those types or construction fails with a ClassCastException. The
        // adapter and SessionCore each receive an empty list. Only the hooks list is taken from
        // responseHooks.
        this.session = new SessionCore(
                apiProvider,
                sessionCtx,
                config,
                (StepSourceBase) stepSource,
                (TelemetrySinkBase) telemetrySink,
                (ClockBase) clock,
                (SessionOptions) SessionOptions.Defaults.DEFAULT,
                failureHandler,
                cachePolicy,
                (SessionHandler) DefaultSessionHandler.INSTANCE,
                (Iterable) (List) EmptyList.INSTANCE,
                stateStore,
                diagnostics,
                (PrimaryBaseline) primary,
                (SecondaryBaseline) secondary,
                ExtensionResolver.defaultVerifier(),
                exitSignaler,
                (ApiAdapter) new DefaultApiAdapter(apiProvider, (Iterable) (List) EmptyList.INSTANCE),
                null,
                responseHooks.hooks,
                262144
        );
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one, giving
         * outside code a way to construct Companion.
         */
        public Companion(final byte marker) {
            this();
        }

        public static final class Binding {

            public final StreamSession owner;
            public final BindingSettings settings;

            /**
             * Both references are required to be non-null and are kept as given.
             */
            public Binding(final StreamSession owner, final BindingSettings settings) {
                Intrinsics.checkNotNullParameter(owner, "");
                Intrinsics.checkNotNullParameter(settings, "");
                this.owner = owner;
                this.settings = settings;
            }
        }
    }
}
