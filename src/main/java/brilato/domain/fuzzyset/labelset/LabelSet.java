package brilato.domain.fuzzyset.labelset;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The ordered labels of a linguistic domain.
 *
 */
public class LabelSet {

	private final List<Label> labels;

	/**
	 * @param names the names of the labels, from the lowest to the highest
	 */
	public LabelSet(String... names) {
		labels = Stream.of(names).map(Label::new).collect(Collectors.toList());
	}

	public int getCardinality() {
		return labels.size();
	}

	public Label getLabel(int index) {
		return labels.get(index);
	}

	public List<Label> getLabels() {
		return labels;
	}
}
