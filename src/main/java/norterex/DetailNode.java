package norterex;

import com.miratra.q.gui.NodeIcon;
import com.miratra.q.gui.StyledTextBuilder;

/**
 * A node of a details tree: its icon, label, details text and tooltip.
 */
public interface DetailNode {
	NodeIcon getIcon();

	void appendLabel(DetailHost host, StyledTextBuilder builder, DetailOptions settings);

	void appendDetails(DetailHost host, StyledTextBuilder builder, DetailOptions settings);

	String getTooltip();
}
