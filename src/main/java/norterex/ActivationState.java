package norterex;

/**
 * Why a window is not active; an active window has no state (null).
 */
public enum ActivationState {
	minimized, deactivated
}
