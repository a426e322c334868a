/*
 * Sets ctx.result to TRUE when the current element has the named attribute with a non-empty value.
 * It throws when the current node is not an Element.
 */
package xpath;

import xml.Element;
import xml.XPathContext;

/**
 * Represents an <i>XPath </i>test if attribute exists.
 */
public final class AttributeExists extends AttributeTest {

	/**
	 * Attribute-exists test.
	 * @param name attribute name to test.
	 */
	public AttributeExists(String name, int kind) {
		// With kind 0, the inherited toString renders the name as "@name".
		super(name, kind);
	}
	
	@Override
	public void apply(XPathContext ctx) throws XPathException {
				Object o = ctx.current;
				if (!(o instanceof Element)) {
					throw new XPathException(ctx.line, "Cannot test attribute of document");
				}
				Element element = (Element) o;
				String atval = element.getAttribute(name);
				// An empty value counts the same as a missing attribute.
				boolean tv = atval != null && atval.length() > 0;
				ctx.result.set(tv ? XPathContext.TRUE : XPathContext.FALSE);
	}
	
	@Override
	public String toString() {
		return new StringBuffer("[").append(super.toString()).append("]").toString();
	}

}
