package xpath;

import xml.Element;
import xml.NodeSet;
import xml.XPathContext;

import util.CollectionUtils;

/**
 * Position test.
 */
public final class PositionTest extends CollectionUtils {
	/**
	 * Create a test on the position of the node.  Used to implement
	 * [n] matches (take the n'th occurrence)
	 * @param position position to test
	 */
	public PositionTest(int position) {
		super(2);
		this.position = position;
	}

	public final int position;

	/**
	 *  Test whether we match the nth element in result set; use equality
	 *  because we don't know in advance how big the match will be.
	 */
	@Override
	public void apply(XPathContext ctx) throws XPathException {
		Object o = ctx.current;
		// Position is only defined for elements; a document context throws with ctx.line.
		if (!(o instanceof Element)) {
			throw new XPathException(ctx.line, "Cannot test position of document");
		}
		Element element = (Element) o;
		NodeSet nodeSet = ctx.nodeSet;
		// Positions are keyed by the element's identity hash; an element with no recorded position
		// yields null, and intValue throws NullPointerException.
		Integer intObject = (Integer) nodeSet.positions.get(new Integer(System.identityHashCode(element)));
		boolean tv = intObject.intValue() == position;
		ctx.result.set(tv ? XPathContext.TRUE : XPathContext.FALSE);
	}

	/**
	 * Describes this test
	 * @return String version of the test
	 */
	@Override
	public String toString() {
		// Position 2 gives "[2]".
		return new StringBuffer("[").append(position).append("]").toString();
	}

}
