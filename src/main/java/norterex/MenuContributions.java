package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

/** The menu contributors of a window by the name of the menu group they fill. */
public final class MenuContributions {
	private final Map contributors = new LinkedHashMap();

	public void put(String group, MenuContributor contributor) {
		contributors.put(group, contributor);
	}

	public MenuContributor get(String group) {
		return (MenuContributor)contributors.get(group);
	}
}
