/*
 * Wraps one DOM element of an XML answer, giving its tag name, its trimmed text and its child
 * elements as new ApiElement wrappers.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of an XML API answer.
 */
public final class ApiElement {
	private final Element element;

	ApiElement(Element element) {
		this.element = element;
	}

	public String getName() {
		return element.getTagName();
	}

	public String getText() {
		// getTextContent joins the text of all descendants, so for an element with nested children
		// this returns their combined text.
		return element.getTextContent().trim();
	}

	/** The child elements, in document order. */
	public Iterator getChildren() {
		// A new list is built on each call, so every call rescans the DOM children.
		final List children = new ArrayList();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only element nodes are kept; text, whitespace and comment nodes between elements are
			// skipped.
			if (node instanceof Element) {
				children.add(new ApiElement((Element) node));
			}
		}
		return children.iterator();
	}
}
