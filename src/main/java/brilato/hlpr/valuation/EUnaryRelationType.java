package brilato.hlpr.valuation;

/**
 * The unary relations of a hesitant linguistic expression.
 *
 */
public enum EUnaryRelationType {

	LowerThan("lower than"), GreaterThan("greater than"), AtLeast("at least"), AtMost("at most");

	private final String text;

	private EUnaryRelationType(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
