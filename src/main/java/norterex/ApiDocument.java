/*
 * Parses an XML answer stream into a DOM document and exposes its root element as an ApiElement
 * for the look-up helpers.
 */
package norterex;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A parsed XML API answer.
 */
public final class ApiDocument {
	private final Document document;

	private ApiDocument(Document document) {
		this.document = document;
	}

	public static ApiDocument parse(InputStream in) throws ApiException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, a document that contains one fails to parse
			// and ends up as an ApiException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return new ApiDocument(factory.newDocumentBuilder().parse(in));
		}
		catch (Exception ex) {
			// Every failure, whether parser setup, I/O or malformed XML, is wrapped with its
			// message and cause.
			throw new ApiException("Invalid XML answer: " + ex.getMessage(), ex);
		}
	}

	public ApiElement getRoot() {
		return new ApiElement(document.getDocumentElement());
	}
}
