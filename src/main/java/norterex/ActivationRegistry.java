/*
 * Lets a listener sign up for activation changes; ActivationOwner implements it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ActivationRegistry {
	void register( @NotNull ActivationListener listener );
}
