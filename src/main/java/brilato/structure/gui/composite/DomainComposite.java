package brilato.structure.gui.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The composite in which a structure is shown: it keeps the selected
 * criterion and alternative and tells its listeners of selections and changes.
 *
 */
public class DomainComposite extends Composite {

	/** Index of the selected criterion, -1 when none is. */
	public int selectionIndexCriterion = -1;
	/** Index of the selected alternative, -1 when none is. */
	public int selectionIndexAlternative = -1;

	public DomainComposite(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Sends an SWT.Selection event to the listeners: data is the structure, text
	 * the content of the cell chosen.
	 */
	public void notifySelectionChange(Object structure, Object content) {
		Event event = generateModifyEvent(structure);
		event.text = String.valueOf(content);
		notifyListeners(SWT.Selection, event);
	}

	/**
	 * @return an SWT.Modify event of this composite whose data is the structure
	 */
	public Event generateModifyEvent(Object structure) {
		Event event = new Event();
		event.type = SWT.Modify;
		event.widget = this;
		event.display = getDisplay();
		event.data = structure;
		return event;
	}
}
