package brilato.structure;

/**
 * A structure of the group decision-making problem, such as a decision matrix.
 *
 */
public interface Structure {

	/**
	 * @return the identifier of the kind of structure
	 */
	String getStructure();
}
