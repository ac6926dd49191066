/*
 * Holds a linguistic label's name, which toString also returns for display.
 */
package brilato.domain.fuzzyset.labelset;

/**
 * A linguistic label.
 *
 */
public class Label {

	private final String name;

	public Label(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
