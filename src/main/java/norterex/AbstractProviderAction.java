/*
 * Base for actions bound to a current-entry provider; the constructor rejects a null provider
 * before it reaches the superclass constructor, with an exception naming argument 0.
 */
package norterex;

public abstract class AbstractProviderAction extends ProviderAction {
    protected AbstractProviderAction(CurrentEntryProvider provider) {
        super(requireProvider(provider));
    }

    private static CurrentEntryProvider requireProvider(CurrentEntryProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return provider;
    }
}
