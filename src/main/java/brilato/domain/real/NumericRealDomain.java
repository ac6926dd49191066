package brilato.domain.real;

import brilato.domain.Domain;

/**
 * Real numbers between a minimum and a maximum.
 *
 */
public class NumericRealDomain extends Domain {

	private final float min;
	private final float max;

	public NumericRealDomain(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}
}
