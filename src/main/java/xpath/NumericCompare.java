package xpath;

import xml.Element;
import xml.XPathContext;

/**
 * Represents an <i>XPath </i>numeric-comparison test.
 */
public final class NumericCompare extends AttributeTest {

	/**
	 * Numeric comparison test.  Parses the attribute value as a long and
	 * compares it with the test value as "double".
	 * @param name attribute name to test.
	 * @param value value to test against
	 * @param operation 0 for greater-than, otherwise less-than
	 */
	public NumericCompare(String name,  int value,int operation) {
		super(name,0);
		op = operation;
		operand = value;
	}

	public final int op;

	public final int operand;

	/**
	 *  Test the attribute
	 *
	 * @param ctx  an XPathContext
	 */
	@Override
	public void apply(XPathContext ctx) throws XPathException {
				int cond;
		int op = this.op;
		switch (op) {
			case 0: {
				Object o = ctx.current;
				if (!(o instanceof Element)) {
					throw new XPathException(ctx.line, "Cannot test attribute of document");
				}
				Element element = (Element) o;
				String v2 = element.getAttribute(name);
				// Long.parseLong throws NumberFormatException for a null, empty or non-integer
				// value such as "1.5"; the value is then treated as NaN and the test is false.
				double d1;
				try { d1 = Long.parseLong(v2); } catch (NumberFormatException e) { d1 = Double.NaN; }
				// Compares as double, e.g. attribute "10" against operand 5 gives 10.0 > 5, which
				// is TRUE; longs beyond 2^53 lose precision.
				cond =  d1 > operand ? 1 : 0;
				boolean tv = cond != 0;
				ctx.result.set(tv ? XPathContext.TRUE : XPathContext.FALSE);
				break;
			}
			default:
				Object o = ctx.current;
				if (!(o instanceof Element)) {
					throw new XPathException(ctx.line, "Cannot test attribute of document");
				}
				Element element = (Element) o;
				String v2 = element.getAttribute(name);
				double d1;
				try { d1 = Long.parseLong(v2); } catch (NumberFormatException e) { d1 = Double.NaN; }
				cond = d1 < operand ? 1 : 0;
				boolean tv = cond != 0;
				ctx.result.set(tv ? XPathContext.TRUE : XPathContext.FALSE);
				break;
			}
		}

	/**
	 * Human-readable representation of this test
	 * @return human-readible form
	 */
	@Override
	public String toString() {
		int op = this.op;
		switch (op){
			case 0:
			 return describe(">");
			default:
			 return describe("<");
		}
	}

	@Override
	public String describe(String operator) {
		// For name "age" and operand 5, this gives "[@age>'5']" or "[@age<'5']".
		return new StringBuffer("[").append(super.toString()).append(operator).append("'").append(operand).append("']").toString();
	}
}
