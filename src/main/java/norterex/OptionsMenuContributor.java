package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds its entries to a view's options drop-down when the MenuBuilder is filled. */
interface OptionsMenuContributor {
	void populateOptionsMenu(@NotNull MenuBuilder builder);
}
