package brilato.structure.gui.composite;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Base of the composites that show a structure: made by injection, it builds
 * its domain composite in the parent that the context hands in.
 *
 */
public abstract class StructureComposite {

	protected DomainComposite domainComposite;
	protected List<String> alternatives;
	protected List<String> criteria;

	@Inject
	private Composite parent;

	@PostConstruct
	public void createDomainComposite() {
		domainComposite = new DomainComposite(parent, SWT.NONE);
		domainComposite.setLayout(new GridLayout());
		createContents();
	}

	/**
	 * Adds a listener of selections (SWT.Selection) or changes (SWT.Modify) of
	 * the structure shown.
	 */
	public void addListener(int eventType, Listener listener) {
		domainComposite.addListener(eventType, listener);
	}

	public abstract void createContents();

	public abstract void setElements(Object... elements);

	public abstract void setEditable(boolean editable);
}
