package brilato.hlpr.valuation;

import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.Label;

/**
 * A hesitant linguistic valuation: one label, a unary relation with a label or
 * the labels between two of them.
 *
 */
public class HesitantLinguisticValuation {

	private final FuzzySet domain;

	private String label;
	private EUnaryRelationType unaryRelation;
	private Label term;
	private String lowerTerm;
	private String upperTerm;

	/**
	 * @param domain the fuzzy set whose labels the valuation uses
	 */
	public HesitantLinguisticValuation(FuzzySet domain) {
		this.domain = domain;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUnaryRelation(EUnaryRelationType unaryRelation, Label term) {
		this.unaryRelation = unaryRelation;
		this.term = term;
	}

	public void setBinaryRelation(String lowerTerm, String upperTerm) {
		this.lowerTerm = lowerTerm;
		this.upperTerm = upperTerm;
	}

	/**
	 * @return the expression as text, such as "at least Good" or "between Fair and Good"
	 */
	public String changeFormatValuationToString() {
		if (unaryRelation != null) {
			return unaryRelation + " " + term;
		}
		if (upperTerm != null) {
			return "between " + lowerTerm + " and " + upperTerm;
		}
		return label;
	}

	@Override
	public String toString() {
		return changeFormatValuationToString();
	}
}
