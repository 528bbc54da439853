/*
 * Hears when the application turns active or inactive, as ActivationOwner reports.
 */
package norterex;

public interface ActivationListener {
	void activate();

	void deactivate();
}
