package brilato.gdmp.service;

import brilato.structure.Structure;

/**
 * Service of the group decision-making problem, provided by the application.
 *
 */
public interface IGDMPService {

	/**
	 * @return the structure currently selected, or null when there is none
	 */
	Structure getSelection();
}
