/*
 * Forwards the base refresher's two hooks to a JournalPanelHost: refreshMain refreshes its main
 * panel and refreshAux its auxiliary panel.
 */
package norterex;

class PanelRefresher extends PanelRefreshBase {
	final JournalPanelHost owner;

	PanelRefresher(JournalPanelHost host) {
		owner = host;
	}

	@Override
	protected void refreshMain() {
		this.owner.mainPanel.refresh();
	}

	@Override
	protected void refreshAux() {
		this.owner.auxPanel.refresh();
	}
}
