package xpath;

import xml.Element;
import xml.Normalizer;
import xml.XPathContext;

/**
 * Represents an <i>XPath </i>attribute-equals-value test.
 */
public final class AttributeEquals extends AttributeTest {

	/**
	 * Attribute-equal-value test.
	 * @param name attribute name to test.
	 * @param value String value to test for, will be normalized.
	 * @param negated 0 for "equals", otherwise "not equals".
	 */
	public AttributeEquals(final String name, final String value,final int negated) {
		// Kind 0 makes the inherited toString print "@name".
		super(name,0);
		this.negated = negated;
		// Only the expected value is normalized; the attribute read in apply is compared as it
		// stands.
		this.value = Normalizer.normalize(value);
	}
	
	public final int negated;


	public final String value;

	/**
	 *  Test the attribute
	 *
	 * @param ctx  an XPathContext
	 */
	@Override
	public void apply(XPathContext ctx) throws XPathException {
		int negated = this.negated;
		switch (negated) {
			case 0:{
				Object o = ctx.current;
				// The context must be an Element; a document context throws with ctx.line.
				if (!(o instanceof Element)) {
					throw new XPathException(ctx.line, "Cannot test attribute of document");
				}
				Element element = (Element) o;
				String atval = element.getAttribute(name);
				// value.equals(null) is false, so a null attribute gives FALSE for "=" and TRUE
				// for "!=".
				boolean tv = value.equals(atval);
				ctx.result.set(tv ? XPathContext.TRUE : XPathContext.FALSE);
				break;
			}
			default: {
				Object o = ctx.current;
				if (!(o instanceof Element)) {
					throw new XPathException(ctx.line, "Cannot test attribute of document");
				}
				Element element = (Element) o;
				String atval = element.getAttribute(name);
				boolean tv = value.equals(atval);
				ctx.result.set(tv ? XPathContext.FALSE : XPathContext.TRUE);
				break;
			}

		}
	}

	/**
	 * Human-readable representation of test
	 * @return String version of the test
	 */
	@Override
	public String toString() {
		int negated = this.negated;
		switch (negated){
			case 0:
			 return describe("=");
			default:
			 return describe("!=");
		}

	}

	@Override
	public String describe(String operator) {
		// For name "id" and value "a", this gives "[@id='a']" or "[@id!='a']".
		return new StringBuffer("[").append(super.toString()).append(operator).append("'").append(value).append("']").toString();
	}
}
