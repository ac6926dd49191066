/*
 * Checks the content provider in its difference view, which compares an initial and a final matrix
 * both built from the same sample. The test fills a child context by hand with every named value
 * the provider injects (font and cell sizes, editability, selections, labels, both matrices and a
 * table), then reads contents, tooltips, fixed cells and editors at table positions.
 */
package brilato.decisionmatrix.gui.contentprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.TestContext;
import brilato.decisionmatrix.gui.example.Host;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.hlpr.valuation.HesitantLinguisticValuation;

import de.kupzog.ktable.KTable;

import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DecisionMatrixContentProviderTest {

	@Test
	void differenceViewShowsHowEachCellChanged() {
		Shell shell = new Shell(Display.getDefault());
		DecisionMatrix initialDM = Host.createSampleMatrix();
		DecisionMatrix finalDM = Host.createSampleMatrix();
		// Changed cells then show final minus initial: (0, 2) going from 5 to 2.249 reads "-2.75",
		// (1, 1) from 30 to 45 reads "15", (1, 2) from 50 to 20 reads "-30", and unchanged (0, 1)
		// reads "0.0".
		finalDM.setValue(0, 0, 1.237f);
		finalDM.setValue(0, 2, 2.249f);
		finalDM.setValue(1, 1, 45);
		finalDM.setValue(1, 2, 20);
		// The linguistic cell takes its domain from the matrix so the label belongs to the same
		// fuzzy set as the initial "Fair".
		HesitantLinguisticValuation good = new HesitantLinguisticValuation((FuzzySet) finalDM.getDomain(2, 3));
		good.setLabel("Good");
		finalDM.setValue(2, 3, good);

		// As DecisionMatrixDifferenceComposite injects its content provider
		IEclipseContext context = TestContext.create(shell, finalDM).createChild();
		context.set("fontSize", 7);
		context.set("cellWidth", 40);
		context.set("cellHeight", 40);
		context.set("editable", false);
		context.set("selectionIndexAlternative", -1);
		context.set("selectionIndexCriterion", -1);
		context.set("CRITERIA", List.of("c1", "c2", "c3"));
		context.set("ALTERNATIVES", List.of("x1", "x2", "x3", "x4"));
		context.set("INITIAL_DM", initialDM);
		context.set("FINAL_DM", finalDM);
		context.set(KTable.class, new KTable(shell, SWT.NONE));
		DecisionMatrixContentProvider provider = ContextInjectionFactory.make(DecisionMatrixContentProvider.class, context);

		// A changed linguistic cell shows both labels stacked around a down arrow, and its tooltip
		// joins them with "->"; an unchanged one shows its label alone.
		assertEquals(List.of("x1", "c2", "1.23", "0.0", "-2.75", "15", "-30", "Fair", "Fair\n\u25BC\nGood"),
				List.of(provider.getContentAt(1, 0), provider.getContentAt(0, 2), provider.getContentAt(1, 1), provider.getContentAt(2, 1),
						provider.getContentAt(3, 1), provider.getContentAt(2, 2), provider.getContentAt(3, 2), provider.getContentAt(1, 3),
						provider.getContentAt(4, 3)));
		assertEquals("Fair->Good", provider.doGetTooltipAt(4, 3));
		assertEquals("Fair", provider.doGetTooltipAt(1, 3));
		// With editable false the value cells are fixed and have no editor, so they cannot be
		// changed from this view.
		assertTrue(provider.isFixedCell(4, 1));
		assertNull(provider.doGetCellEditor(4, 1));
		shell.dispose();
	}
}
