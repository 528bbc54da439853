/*
 * Hover popup whose size and text both come straight from the blame view it was created for.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

class BlameTooltip extends HoverPopup {
	
	final BlameView blame;
	final BlameEditor owner;
	
	BlameTooltip(final BlameEditor owner, final Display display, final BlameView blame) {
		super(display);
		this.owner = owner;
		this.blame = blame;
	}
	
	@Override
	protected Point computeSize() {
		// The view's hover location is returned unchanged as the popup size.
		return this.blame.getHoverLocation();
	}
	
	@Override
	protected String getTooltipText() {
		return this.blame.getHoverText();
	}
}
