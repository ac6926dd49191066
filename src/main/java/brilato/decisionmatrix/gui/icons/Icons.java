package brilato.decisionmatrix.gui.icons;

/**
 *
 * Contains all the icon paths used in the plugin.
 *
 */
public class Icons {

	public String linguistic;
	public String dm;
	/**
	 * Resolved inside the brilato.decisionmatrix.gui plugin by the preferences dialog.
	 */
	public String modify_preferences;

}
