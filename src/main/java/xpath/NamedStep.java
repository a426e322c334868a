package xpath;

import xml.Element;
import xml.ElementRef;
import xml.Node;
import xml.NodeSet;
import xml.Normalizer;
import xml.XPathContext;

import core.MathUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a named step in an XPath.
 */
public final class NamedStep extends MathUtils{

	/**
	 * Create a named step.
	 *
	 * @param name
	 *            the attribute to find when kind is 0, otherwise the element
	 *            name to find (normalized when kind is 1).
	 * @param kind
	 *            kind of step we're doing
	 */
	public NamedStep(final String name, final int kind) {
		super();
		this.kind = kind;
		// Only kind 1 normalizes the name. Kind 0 uses it raw as an attribute name.
		switch (kind) {
		case 1:
			this.name = Normalizer.normalize(name);
			break;
		default:
			this.name = name;
			break;
		}
	}

	public final int kind;

	public final String name;

	/**
	 * Apply the step to the given context.
	 *
	 * @param ctx
	 *            context in which to apply the step
	 */
	@Override
	public void apply(XPathContext ctx) {
		int kind = this.kind;
		
		switch (kind) {
		// Collects the attribute value of each Element start node as a string. Nodes without the
		// attribute and non-Element nodes add nothing.
		case 0: {
			Vector startNodes = ctx.nodes;
			NodeSet nodeSet = ctx.nodeSet;
			nodeSet.clear();
			for (Enumeration e = startNodes.elements(); e.hasMoreElements(); ) {
				Node node = (Node) e.nextElement();
				if (node instanceof Element) {
					String atval = ((Element) node).getAttribute(name);
					if (atval != null) {
						nodeSet.values.addElement(atval);
					}
				}
			}
							break;
		}
		default: {
			Vector startNodes = ctx.nodes;
			int len = startNodes.size();
			NodeSet nodeSet = ctx.nodeSet;
			nodeSet.clear();
			for (int i = 0; i < len; i++) {
				Object o = startNodes.elementAt(i);
				if (o instanceof Element) {
					// full match
					ctx.addNamedChildren((Element) o, name);
				} else if (o instanceof ElementRef) {
					Element element = ((ElementRef) o).element;
					if (element != null) {
						// == compares String identity, not content, so a match needs the very same
						// instance as element.name.
						if (element.name == name) {
							// partial match
							nodeSet.add(element, 1);
						}
						// With ctx.recursive, the children of a referenced element are searched as
						// well, whether or not it matched.
						if (ctx.recursive) {
							ctx.addNamedChildren(element, name);
						}
					}
				}
			}
			break;
		}
		}
	}

	/**
	 * Human-readable representation of this step.
	 */
	@Override
	public String toString() {
		int kind = this.kind;
		switch (kind) {
		case 0:
			return new StringBuffer("@").append(name).toString();
		default:
			return name;
		}
	}

	/**
	 * Whether this step selects text (attribute values) rather than elements.
	 */
	@Override
	public boolean isTextNode() {
		int kind = this.kind;
		switch (kind) {
		// Attribute steps yield strings rather than elements.
		case 0:
			return true;
		default:
			return false;
		}
	}

}
