package norterex;

/**
 * An action on the current entry of a provider.
 */
public abstract class ProviderAction extends ActionBase {
	protected final CurrentEntryProvider provider;

	protected ProviderAction(CurrentEntryProvider provider) {
		this.provider = provider;
	}
}
