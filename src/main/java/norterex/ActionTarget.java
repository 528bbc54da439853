package norterex;

/** What an action acts on; BaseAction asks its isEnabled(ActionTarget) when the provider is one. */
public interface ActionTarget {
}
