/*
 * Holds fixed RGB colours: a light grey (192, 192, 192) named UNAVAILABLE and five numbered
 * connector colours; the private constructor stops instances.
 */
package norterex;

import com.miratra.shared.gui.GuiColor;

/**
 * Default colors of the graph connectors.
 */
final class GraphConnectors {
	static final GuiColor UNAVAILABLE = new GuiColor(192, 192, 192);
	static final GuiColor CONNECTOR_1 = new GuiColor(0, 0, 255);
	static final GuiColor CONNECTOR_2 = new GuiColor(0, 160, 0);
	static final GuiColor CONNECTOR_3 = new GuiColor(160, 0, 160);
	static final GuiColor CONNECTOR_4 = new GuiColor(224, 128, 0);
	static final GuiColor CONNECTOR_5 = new GuiColor(0, 160, 160);

	private GraphConnectors() {
	}
}
