/*
 * Runs a demonstration window for the decision matrix plug-in inside an OSGi bundle context. run
 * builds two sample matrices and puts the services the plug-in expects into an Eclipse context. It
 * then makes a matrix view and a difference view by injection, and wires the matrix view's change
 * events to refresh the difference view. The button runs the preferences command through its
 * @CanExecute and @Execute methods. ConsoleLogger and UnstyledEngine fill the context's logger and
 * styling slots with console output and no-op styling.
 */
package brilato.decisionmatrix.gui.example;

import brilato.ase.service.ASEFunction;
import brilato.ase.service.IASEService;
import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.command.ModifyDMPreferences;
import brilato.decisionmatrix.gui.composite.DecisionMatrixComposite;
import brilato.decisionmatrix.gui.composite.DecisionMatrixDifferenceComposite;
import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.LabelSet;
import brilato.domain.integer.NumericIntegerDomain;
import brilato.domain.real.NumericRealDomain;
import brilato.gdmp.service.IGDMPService;
import brilato.hlpr.valuation.HesitantLinguisticValuation;
import brilato.structure.Structure;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * Example of the application that loads the plug-in: it provides the
 * services, shows a sample decision matrix and its difference view, and runs
 * the command that changes the aggregation function.
 *
 */
public class Host {

	/**
	 * The four alternatives become the columns and the three criteria the rows of the sample
	 * matrix; createSampleMatrix repeats each domain four times to match this list.
	 */
	public static final List<String> ALTERNATIVES = List.of("Car", "Bus", "Bike", "Train");
	public static final List<String> CRITERIA = List.of("Cost", "Comfort", "Safety");

	/**
	 * Keyed by each function's name; Collectors.toMap throws IllegalStateException on a duplicate
	 * key, so every name here must stay distinct.
	 */
	private static final Map<String, ASEFunction> FUNCTIONS = Stream.of(new ASEFunction("Weighted mean", "AggregateDM"),
			new ASEFunction("Arithmetic mean", "AggregateDM"), new ASEFunction("OWA", "AggregateDM"),
			new ASEFunction("Cosine similarity", "Consensus")).collect(Collectors.toMap(ASEFunction::getName, Function.identity()));

	/**
	 * Runs the example inside the plug-in bundle until its window is closed.
	 */
	public static void run(BundleContext bundleContext) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("brilato decision matrix");
		shell.setLayout(new GridLayout());

		// A child of the bundle's service context, so the values set below stay in this context
		// and do not reach the service context.
		IEclipseContext context = EclipseContextFactory.getServiceContext(bundleContext).createChild();
		ContextInjectionFactory.setDefault(context);
		// dm is the one matrix that the services and the matrix view share.
		DecisionMatrix dm = createSampleMatrix();
		provideServices(context, shell, dm);
		// The default names Arithmetic mean, which is one of the keys of FUNCTIONS.
		DefaultScope.INSTANCE.getNode("brilato.decisionmatrix").put("aggregation.decisionmatrix.function", "Arithmetic mean");

		// The services must be in the context before this line, since the composites are made by
		// injection from it.
		DecisionMatrixComposite matrix = make(DecisionMatrixComposite.class, context, shell);
		matrix.setElements(dm, ALTERNATIVES, CRITERIA);
		DecisionMatrixDifferenceComposite difference = make(DecisionMatrixDifferenceComposite.class, context, shell);
		// A second sample that the matrix view never receives, so the difference view compares dm
		// against the values as they were at start.
		DecisionMatrix initialDM = createSampleMatrix();
		difference.setElements(initialDM, dm, ALTERNATIVES, CRITERIA);
		// Each SWT.Modify from the matrix view hands the difference view both matrices again.
		matrix.addListener(SWT.Modify, e -> difference.setDMs(initialDM, dm));
		matrix.addListener(SWT.Selection, e -> System.out.println("Selected in the matrix: " + e.text));
		difference.addListener(SWT.Selection, e -> System.out.println("Selected in the difference view: " + e.text));

		Button button = new Button(shell, SWT.PUSH);
		button.setText("Aggregation function...");
		ModifyDMPreferences command = ContextInjectionFactory.make(ModifyDMPreferences.class, context);
		// Enablement is read once here from the command's @CanExecute method and is not evaluated
		// again later.
		button.setEnabled((Boolean) ContextInjectionFactory.invoke(command, CanExecute.class, context));
		button.addListener(SWT.Selection, e -> ContextInjectionFactory.invoke(command, Execute.class, context));

		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			// As the e4 application's event loop: what a listener throws is logged, and the loop goes on
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Reached only after the shell is disposed; it releases the display's resources.
		display.dispose();
	}

	/**
	 * Puts in the context the services that the application provides to the plug-in.
	 */
	public static void provideServices(IEclipseContext context, Shell shell, Structure selection) {
		// The active shell is put under IServiceConstants.ACTIVE_SHELL and every other value under
		// its type, which are the keys the plug-in's injected fields ask for.
		context.set(Display.class, shell.getDisplay());
		context.set(IServiceConstants.ACTIVE_SHELL, shell);
		// ConsoleLogger::new takes the class that asks for a logger, so each logger prints that
		// class's simple name.
		context.set(ILoggerProvider.class, ConsoleLogger::new);
		context.set(IStylingEngine.class, new UnstyledEngine());
		// Both services are lambdas that return the same objects on every call: the given
		// selection, which run passes as the live dm, and the fixed FUNCTIONS map.
		context.set(IGDMPService.class, () -> selection);
		context.set(IASEService.class, () -> FUNCTIONS);
	}

	/**
	 * @return a matrix of three criteria, valued in a real, an integer and a linguistic domain
	 */
	public static DecisionMatrix createSampleMatrix() {
		// Row 0 is real in 0 to 10, row 1 is integer in 0 to 100, and row 2 is linguistic over
		// five labels.
		Domain[] domains = { new NumericRealDomain(0, 10), new NumericIntegerDomain(0, 100),
				new FuzzySet(new LabelSet("Very poor", "Poor", "Fair", "Good", "Very good")) };
		// Each criterion's domain is repeated once per alternative, giving a 3 by 4 grid of
		// domains; the literal 4 matches the size of ALTERNATIVES.
		DecisionMatrix dm = new DecisionMatrix(Stream.of(domains).map(domain -> new Domain[] { domain, domain, domain, domain }).toArray(Domain[][]::new));
		for (int alternative = 0; alternative < ALTERNATIVES.size(); alternative++) {
			// For alternatives 0 to 3 this gives 0, 2.5, 5 and 7.5, all within the real domain.
			dm.setValue(0, alternative, 2.5f * alternative);
			// For alternatives 0 to 3 this gives 10, 30, 50 and 70, all within 0 to 100.
			dm.setValue(1, alternative, 20 * alternative + 10);
			// A new valuation is made for each cell, so no two cells share an object, though all
			// of them hold the label Fair.
			HesitantLinguisticValuation valuation = new HesitantLinguisticValuation((FuzzySet) domains[2]);
			valuation.setLabel("Fair");
			dm.setValue(2, alternative, valuation);
		}
		return dm;
	}

	/**
	 * @return a composite made by injection from a child context that hands it its parent
	 */
	public static <T> T make(Class<T> composite, IEclipseContext context, Composite parent) {
		// A fresh child for each composite keeps the parent binding out of the shared context;
		// StructureComposite injects this Composite and builds its domain composite inside it.
		IEclipseContext child = context.createChild();
		child.set(Composite.class, parent);
		return ContextInjectionFactory.make(composite, child);
	}

	/**
	 * Logger that prints to the console.
	 */
	private static class ConsoleLogger extends Logger {

		private final String name;

		ConsoleLogger(Class<?> clazz) {
			// getSimpleName is empty for an anonymous class, so that class's lines carry no name.
			name = clazz.getSimpleName();
		}

		/**
		 * Prints the message, or the throwable's toString when the message is null; no stack trace
		 * is printed.
		 */
		private void log(String level, Throwable t, String message) {
			System.out.println(level + " " + name + ": " + (message != null ? message : t));
		}

		@Override
		public boolean isErrorEnabled() {
			return true;
		}

		@Override
		public void error(Throwable t, String message) {
			log("ERROR", t, message);
		}

		@Override
		public boolean isWarnEnabled() {
			return true;
		}

		@Override
		public void warn(Throwable t, String message) {
			log("WARN", t, message);
		}

		@Override
		public boolean isInfoEnabled() {
			return true;
		}

		@Override
		public void info(Throwable t, String message) {
			log("INFO", t, message);
		}

		@Override
		public boolean isTraceEnabled() {
			// Trace and debug are reported off, and their methods drop whatever they are given.
			return false;
		}

		@Override
		public void trace(Throwable t, String message) {
		}

		@Override
		public boolean isDebugEnabled() {
			return false;
		}

		@Override
		public void debug(Throwable t) {
		}

		@Override
		public void debug(Throwable t, String message) {
		}
	}

	/**
	 * Styling engine that changes nothing: the application's CSS engine is not here.
	 */
	private static class UnstyledEngine implements IStylingEngine {

		@Override
		public void setClassname(Object widget, String classname) {
		}

		@Override
		public void setId(Object widget, String id) {
		}

		@Override
		public void setClassnameAndId(Object widget, String classname, String id) {
		}

		@Override
		public void style(Object widget) {
		}

		@Override
		public CSSStyleDeclaration getStyle(Object widget) {
			// Callers that ask for a widget's style get null.
			return null;
		}
	}
}
