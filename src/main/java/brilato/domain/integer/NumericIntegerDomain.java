package brilato.domain.integer;

import brilato.domain.Domain;

/**
 * Integer numbers between a minimum and a maximum.
 *
 */
public class NumericIntegerDomain extends Domain {

	private final int min;
	private final int max;

	public NumericIntegerDomain(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
