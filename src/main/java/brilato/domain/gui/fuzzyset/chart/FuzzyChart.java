package brilato.domain.gui.fuzzyset.chart;

import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.LabelSet;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Chart of a fuzzy set: the labels as a uniform triangular partition, the
 * selected ones highlighted.
 *
 */
public class FuzzyChart {

	private static final int MARGIN = 40;

	private LabelSet labelSet;
	private Canvas canvas;
	private List<Integer> selection;

	/**
	 * Draws the labels of the domain in a canvas of the size given.
	 */
	public void initialize(Domain domain, Composite parent, int width, int height, int style) {
		labelSet = ((FuzzySet) domain).getLabelSet();
		canvas = new Canvas(parent, style);
		canvas.setSize(width, height);
		canvas.addPaintListener(e -> paint(e.gc, width, height));
	}

	/**
	 * Highlights the labels from the first index given to the last one.
	 */
	public void setSelection(List<Integer> selection) {
		this.selection = selection;
		canvas.redraw();
	}

	private void paint(GC gc, int width, int height) {
		int base = height - MARGIN;
		int step = (width - 2 * MARGIN) / Math.max(1, labelSet.getCardinality() - 1);
		gc.drawLine(MARGIN, base, width - MARGIN, base);
		for (int i = 0; i < labelSet.getCardinality(); i++) {
			int peak = MARGIN + i * step;
			int[] triangle = { peak - step, base, peak, MARGIN, peak + step, base };
			boolean selected = selection != null && !selection.isEmpty() && selection.get(0) <= i && i <= selection.get(selection.size() - 1);
			gc.setClipping(MARGIN, 0, width - 2 * MARGIN + 1, height);
			if (selected) {
				gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_CYAN));
				gc.fillPolygon(triangle);
			}
			gc.setLineWidth(selected ? 2 : 1);
			gc.drawPolygon(triangle);
			gc.setClipping((Rectangle) null);
			String name = labelSet.getLabel(i).getName();
			Point extent = gc.textExtent(name);
			gc.drawText(name, peak - extent.x / 2, base + 2, true);
		}
	}
}
