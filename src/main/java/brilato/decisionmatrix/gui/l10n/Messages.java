/*
 * Holds the UI texts of the plugin as public String fields. E4 fills them through @Translation
 * injection with localized strings matched to each field's name.
 */
package brilato.decisionmatrix.gui.l10n;

/**
 *
 * Contains all the texts used in the UI of the plugin.
 *
 */
public class Messages {

	// Dialog buttons
	public String button_apply;
	public String button_cancel;
	public String button_ok;
	public String button_restore;

	// Target states
	public String command_executed;

	// Dialogs
	public String configure_dm;
	public String configure_dm_description;

	// Preferences
	public String font;
	public String font_dm;
	/**
	 * Patterns formatted with MessageFormat, with the preference node path as the only argument,
	 * when clearing or flushing fails.
	 */
	public String preferences_x_clear_fail;
	public String preferences_x_flush_fail;
	public String aggregate_dm_function;
	public String set_preferences;
	public String set_linguistic_preferences;

	/**
	 * Texts for the linguistic dialog, named by dialog and meaning.
	 */
	public String LinguisticDialog_and;
	public String LinguisticDialog_Between;
	public String LinguisticDialog_Binary;
	public String LinguisticDialog_Composite;
	public String LinguisticDialog_Primary;
	public String LinguisticDialog_Remove;
	public String LinguisticDialog_Save;
	public String LinguisticDialog_Unary;

}
