package brilato.domain.fuzzyset;

import brilato.domain.Domain;
import brilato.domain.fuzzyset.labelset.LabelSet;

/**
 * Linguistic domain: a fuzzy set over a set of labels.
 *
 */
public class FuzzySet extends Domain {

	private final LabelSet labelSet;

	public FuzzySet(LabelSet labelSet) {
		this.labelSet = labelSet;
	}

	public LabelSet getLabelSet() {
		return labelSet;
	}
}
