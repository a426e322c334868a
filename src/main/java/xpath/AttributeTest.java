package xpath;

import util.CollectionUtils;

/**
 * Represents an <i>XPath </i>attribute test.
 */
public abstract class AttributeTest extends CollectionUtils {

	public AttributeTest(String name, int kind) {
		super(2);
		this.kind = kind;
		this.name = name;
	}

	/**
	 * Human-readable representation of this test
	 * @return String version of the test
	 */
	@Override
	public String toString() {
		// Kind 0 gives "@name"; any other kind uses the superclass text.
		int negated = this.kind;
		switch (negated){
			case 0:
			 return new StringBuffer("@").append(name).toString();
			default:
			 return super.toString();
		}

	}

	public final int kind;

	public final String name;

	public String describe(String op) {
		// Puts name in the quoted slot, e.g. "=" with "x" gives "[text()='x']"; subclasses
		// override it to show their value.
		return new StringBuffer("[text()").append(op).append("'").append(name).append("']").toString();
	}
}
