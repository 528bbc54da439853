/*
 * Immutable holder of a remote id, a push selection and a push confirmation, all rejected at
 * construction if null. Each getter returns its field and repeats the non-null check on the way
 * out.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SvnContext {
    @NotNull
    private final RemoteId repository;
    /**
     * config holds the push selection and context the push confirmation; the getters keep these
     * field names.
     */
    @NotNull
    private final PushSelection config;
    @NotNull
    private final PushConfirmation context;

    /**
     * Argument numbers in the messages are zero-based positions: 0 repository, 1 config, 2
     * context.
     */
    public SvnContext(@NotNull RemoteId repository, @NotNull PushSelection config, @NotNull PushConfirmation context) {
        //noinspection ConstantConditions
        if (repository == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (config == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (context == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        this.repository = repository;
        this.config = config;
        this.context = context;
    }

    @NotNull
    public RemoteId getRepository() {
        RemoteId remoteId = this.repository;
        if (remoteId == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return remoteId;
    }

    @NotNull
    public PushSelection getConfig() {
        PushSelection pushData = this.config;
        if (pushData == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return pushData;
    }

    @NotNull
    public PushConfirmation getContext() {
        PushConfirmation pushContext = this.context;
        if (pushContext == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return pushContext;
    }
}
