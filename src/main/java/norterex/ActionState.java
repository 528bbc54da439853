package norterex;

/** The state actions are enabled by; BaseAction asks its isEnabled(ActionState) when the provider is one. */
public interface ActionState {
}
