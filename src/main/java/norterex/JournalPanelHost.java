package norterex;

/** A journal view's two commit panels: the current branch's and the auxiliary branch's. */
class JournalPanelHost {
	final Refresher mainPanel;
	final Refresher auxPanel;

	JournalPanelHost(Refresher mainPanel, Refresher auxPanel) {
		this.mainPanel = mainPanel;
		this.auxPanel = auxPanel;
	}
}
