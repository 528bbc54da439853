package norterex;

/**
 * The window an Unstage action belongs to: its site, and the runner of the repository's operations.
 */
final class UnstageHost {
	interface Operations {
		void run(ItemOperation operation);
	}

	final ActionContext site;
	final Operations operations;

	UnstageHost(ActionContext site, Operations operations) {
		this.site = site;
		this.operations = operations;
	}

	static void unstage(UnstageHost host, ChangeSelection selection) {
		host.operations.run(new UnstageOperation(selection.getPaths()));
	}
}
