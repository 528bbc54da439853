package norterex;

import java.util.List;

import com.miratra.common.gui.Action;
import org.jetbrains.annotations.NotNull;

/** Offers the actions that fit a situation, e.g. a drop of commits onto a graph node. */
public interface ActionProvider {
	@NotNull
	List<Action> createActions();
}
