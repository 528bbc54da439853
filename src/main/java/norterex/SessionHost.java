/*
 * A Lifecycle component that exposes a MenuFactory and a MainMenuBuilder through two getters.
 */
package norterex;

public interface SessionHost extends Lifecycle {

	MenuFactory getSession();

	MainMenuBuilder getEnvironment(); 
	
}
