package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Search: asks for a text and lets the search model look for it. */
final class SearchAction extends ActionBase {
	private final Consumer<String> searchModel;

	SearchAction(@NotNull Consumer<String> searchModel) {
		super("Search");
		this.searchModel = searchModel;
	}

	@Override
	protected void perform() {
		String text = LogActions.prompt(getText(), "Search commit messages for:", "", false);
		if (text != null && !text.trim().isEmpty()) {
			searchModel.accept(text.trim());
		}
	}
}
