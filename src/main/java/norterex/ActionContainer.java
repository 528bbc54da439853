package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of a menu, tool bar or popup, in order.
 */
public interface ActionContainer {
	@NotNull
	List<ActionBase> getActions();
}
