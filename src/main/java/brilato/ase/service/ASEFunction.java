package brilato.ase.service;

/**
 * A function of the application, with the category it belongs to.
 *
 */
public class ASEFunction {

	/**
	 * Both fields are fixed by the constructor, which stores null as given.
	 */
	private final String name;
	private final String category;

	public ASEFunction(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}
}
