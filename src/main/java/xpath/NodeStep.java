/*
 * Implements the four fixed steps selected by kind. apply clears ctx.nodeSet and refills it,
 * reading either the list ctx.nodes or the single ctx.node. The four static instances can be
 * shared, since each holds only its final kind.
 */
package xpath;

import xml.Element;
import xml.ElementRef;
import xml.Node;
import xml.NodeSet;
import xml.TextNode;
import xml.XPathContext;

import core.MathUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a fixed <i>XPath </i>step: "*", "..", "text()" or ".".
 */
public final class NodeStep extends MathUtils{
	public final static int ANY_CHILD = 0;

	public final static int PARENT = 1;

	public final static int TEXT = 2;

	public final static int SELF = 3;

	public final int kind;

	public static final NodeStep ANY_CHILD0 = new NodeStep(0);
	public static final NodeStep PARENT1 = new NodeStep(1);
	public static final NodeStep TEXT2 = new NodeStep(2);
	public static final NodeStep SELF3 = new NodeStep(3);

	public NodeStep(int i){
		this.kind =i;
	}

	@Override
	public void apply(XPathContext ctx) throws XPathException {
		int whichStep = kind;
		switch (whichStep) {
		// Written first, but it still matches only kinds other than 0, 1 and 2, so SELF and any
		// unknown kind add ctx.node itself.
		default:
			{
				Element curNode = ctx.node;
				NodeSet nodeSet = ctx.nodeSet;
				nodeSet.clear();
				nodeSet.add(curNode, 1);
				break;
			}
		case ANY_CHILD:
			{
				Vector startNodes = ctx.nodes;
				NodeSet nodeSet = ctx.nodeSet;
				nodeSet.clear();
				Object o;
				for (Enumeration e = startNodes.elements(); e.hasMoreElements(); ) {
					o = e.nextElement();
					if (o instanceof Element) {
						// full match
						ctx.addElementChildren((Element)o);
					} else if (o instanceof ElementRef) {
						Element element = ((ElementRef)o).element;
						// partial match
						nodeSet.add(element, 1);
						if (ctx.recursive) {
							ctx.addElementChildren(element);
						}
					}
				}
				break;
			}
		case PARENT:
			{
				Element curNode = ctx.node;
				NodeSet nodeSet = ctx.nodeSet;
				nodeSet.clear();
				Element parent = curNode.parent;
				if (parent != null) {
					nodeSet.add(parent, 1);
				} else {
					// Applying ".." to a node without a parent, such as the root, throws.
					throw new XPathException(ctx.line, "Illegal attempt to apply \"..\" to node with no parent.");
				}
				break;
			}
		case TEXT:
			{
				Vector startNodes = ctx.nodes;
				NodeSet nodeSet = ctx.nodeSet;
				nodeSet.clear();
				Object o;
				for (Enumeration e = startNodes.elements(); e.hasMoreElements(); ) {
					o = e.nextElement();
					if (o instanceof Element) {
						// Collects only direct TextNode children, each as a separate string; text
						// split by a child element gives two values, and text inside nested
						// elements is skipped.
						Node child = ((Element)o).firstChild;
						while (child != null) {
							if (child instanceof TextNode) {
								String text = ((TextNode)child).text.toString();
								nodeSet.values.addElement(text);
							}
							child = child.nextSibling;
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
		switch (kind) {
		case ANY_CHILD:
			return "*";
		case PARENT:
			return "..";
		case TEXT:
			return "text()";
		default:
			return ".";
		}
	}

	/**
	 * Whether this step selects text rather than elements.
	 */
	@Override
	public boolean isTextNode() {
		switch (kind) {
		case ANY_CHILD:
			return false;
		case TEXT:
			return true;
		default:
			// SELF and PARENT both select elements.
			return false;
		}
	}
	
	
	
}
