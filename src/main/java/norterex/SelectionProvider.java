package norterex;

/** Offers a selection to actions; BaseAction asks its isEnabled(SelectionProvider) when the provider is one. */
public interface SelectionProvider {
}
