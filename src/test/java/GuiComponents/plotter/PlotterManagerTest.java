package GuiComponents.plotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import SctData.RawScanResult;

import hep.aida.IAnalysisFactory;
import hep.aida.IHistogram2D;
import hep.aida.ref.plotter.PlotterUtilities;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class PlotterManagerTest {
    private final PlotterManager manager = PlotterManager.defaultManager();

    private IHistogram2D histogram() {
        IAnalysisFactory af = IAnalysisFactory.create();
        return af.createHistogramFactory(af.createTreeFactory().create())
                .createHistogram2D("scan", 4, 0, 4, 2, 0, 2);
    }

    @Test
    public void secondPlotReplacesFirst() {
        IHistogram2D h = histogram();
        manager.plot(new RawScanResult(histogram()));
        manager.plot(new RawScanResult(h));
        List<PlotterUtilities.Plotter.Region> regions =
                ((PlotterUtilities.Plotter) manager.getIPlotter()).regions;
        assertEquals(1, regions.size());
        assertSame(h, regions.get(0).histogram);
    }

    @Test(expected = NullPointerException.class)
    public void unregisteredClassThrows() {
        manager.plot("not a scan");
    }

    @Test
    public void filledBinIsShaded() {
        IHistogram2D h = histogram();
        h.fill(2.5, 0.5);
        manager.plot(new RawScanResult(h));
        Component c = PlotterUtilities.componentForPlotter(manager.getIPlotter());
        c.setSize(c.getPreferredSize());
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        int y = c.getHeight() - c.getHeight() / 8;
        assertEquals(0x0000ff, image.getRGB(c.getWidth() * 5 / 8, y) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(c.getWidth() * 3 / 8, y) & 0xffffff);
    }
}
