/*
 * Command handler that opens the decision-matrix preferences dialog, enabled only while the
 * injected service's selection is a decision-matrix structure. Injection fills in the service, the
 * translated messages and the logger before execute runs. The dialog is built with
 * ContextInjectionFactory against the execution context, so its own injections resolve there.
 */
package brilato.decisionmatrix.gui.command;

import brilato.decisionmatrix.gui.dialog.DMPreferencesDialog;
import brilato.decisionmatrix.gui.l10n.Messages;
import brilato.gdmp.service.IGDMPService;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

public class ModifyDMPreferences {

    @Inject
    private IGDMPService gdmpService;
    
    public static final String ID = "brilato.decisionmatrix.gui.command.modify_dm_preferences";
    
    private Logger logger;

    @Inject
    @Translation
    private Messages messages;
    
    @Inject
    public void instantiateLogger(ILoggerProvider loggerProvider) {
        logger = loggerProvider.getClassLogger(getClass());
    }
    
    
    @Execute
    public void execute(IEclipseContext context) {
        logger.info(this.messages.command_executed, ID);
        DMPreferencesDialog dialog = ContextInjectionFactory.make(DMPreferencesDialog.class, context);
        dialog.open();
    }
    
	@CanExecute
	public boolean canExecute(){
		// Enabled only when a selection exists and its structure string equals
		// "brilato.decisionmatrix"; a null selection disables the command.
		if ((this.gdmpService.getSelection() != null) && (this.gdmpService.getSelection().getStructure().equals("brilato.decisionmatrix"))) {
			return true;
		}
		return false;
	}
}
