package brilato.ase.service;

import java.util.Map;

/**
 * Service that holds the functions of the application, provided by the application.
 *
 */
public interface IASEService {

	/**
	 * @return the functions available, by name
	 */
	Map<String, ASEFunction> getFunctions();
}
