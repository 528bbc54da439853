package norterex;

/** Handler of the Blame menu: blames files at the selected commit; it follows the selected commit nodes. */
final class BlameMenuHandler extends CommitMenuHandler<TreeHandler> {
	BlameMenuHandler(TreeHandler handler, GraphCache graphCache, ServerContext diffCache, LogView view, CommitContext commitContext, ActionDelegate actionDelegate) {
		super(handler, graphCache, diffCache, view, commitContext, actionDelegate);
	}
}
