/*
 * Checks PlotterManager.defaultManager by plotting two RawScanResults built on one-entry 2D
 * histograms. It paints the plotter's component into an image and samples pixel colours to show
 * that the second plot replaces the first. It also checks that plotting a plain String throws
 * NullPointerException.
 */
package GuiComponents.plotter;

import static org.junit.Assert.assertEquals;

import SctData.RawScanResult;

import hep.aida.IAnalysisFactory;
import hep.aida.IHistogram2D;
import hep.aida.ref.plotter.PlotterUtilities;

import java.awt.Component;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PlotterManagerTest {
    private final PlotterManager manager = PlotterManager.defaultManager();

    /** Four x bins and two y bins, with one entry at (x, 0.5). */
    private RawScanResult scan(double x) {
        IAnalysisFactory af = IAnalysisFactory.create();
        IHistogram2D h = af.createHistogramFactory(af.createTreeFactory().create())
                .createHistogram2D("scan", 4, 0, 4, 2, 0, 2);
        // With 4 x bins over 0..4 and 2 y bins over 0..2, x = 2.5 lands in the third column and y
        // = 0.5 in the lower row, while x = 0.5 lands in the first column.
        h.fill(x, 0.5);
        return new RawScanResult(h);
    }

    @Test
    public void secondPlotReplacesFirst() {
        manager.plot(scan(0.5));
        manager.plot(scan(2.5));
        Component c = PlotterUtilities.componentForPlotter(manager.getIPlotter());
        // A component that was never laid out has zero size, and BufferedImage rejects a zero
        // width or height, so it takes its preferred size first.
        c.setSize(c.getPreferredSize());
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        int w = c.getWidth(), h = c.getHeight();
        // the second scan's bin fills the lower right; nothing of the first is left
        assertEquals(0x0000ff, image.getRGB(w * 5 / 8, h * 7 / 8) & 0xffffff);
        // The first column, where the first scan's entry would be drawn, must be white.
        assertEquals(0xffffff, image.getRGB(w / 8, h * 7 / 8) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(w / 8, h * 3 / 8) & 0xffffff);
    }

    @Test(expected = NullPointerException.class)
    public void unregisteredClassThrows() {
        manager.plot("not a scan");
    }
}
