// Stands in for the AIDA plot library's hep.aida.ref.plotter.PlotterUtilities and its plotter.
package hep.aida.ref.plotter;

import hep.aida.IHistogram2D;
import hep.aida.IPlotter;
import hep.aida.IPlotterRegion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class PlotterUtilities {
    public static Component componentForPlotter(IPlotter plotter) {
        return (Plotter) plotter;
    }

    /**
     * Regions are stacked top to bottom; each paints its histogram as a grid of bins under its
     * title, white for empty and darker blue for more entries, y growing upwards.
     */
    public static class Plotter extends JComponent implements IPlotter {
        private final List<Region> regions = new ArrayList<>();

        public Plotter() {
            setPreferredSize(new Dimension(400, 320));
        }

        public void clearRegions() {
            regions.clear();
            repaint();
        }

        public IPlotterRegion createRegion() {
            Region r = new Region();
            regions.add(r);
            return r;
        }

        public class Region implements IPlotterRegion {
            private IHistogram2D histogram;

            /**
             * Only the latest histogram is kept, replacing any earlier one; an AIDA region
             * overlays each object plotted in it until the region is cleared.
             */
            public void plot(IHistogram2D h) {
                histogram = h;
                repaint();
            }
        }

        protected void paintComponent(Graphics g) {
            int w = getWidth(), rh = getHeight() / Math.max(1, regions.size());
            int th = g.getFontMetrics().getHeight();
            g.setColor(Color.white);
            g.fillRect(0, 0, w, getHeight());
            for (int r = 0; r < regions.size(); r++) {
                IHistogram2D.Histogram2D h = (IHistogram2D.Histogram2D) regions.get(r).histogram;
                if (h == null)
                    continue;
                int top = r * rh + th, ph = rh - th, nx = h.bins.length, ny = h.bins[0].length;
                g.setColor(Color.black);
                g.drawString(h.title, 4, top - g.getFontMetrics().getDescent());
                double max = 0;
                for (double[] col : h.bins)
                    for (double b : col)
                        max = Math.max(max, b);
                for (int i = 0; i < nx; i++)
                    for (int j = 0; j < ny; j++) {
                        int s = 255 - (int) (255 * (max > 0 ? h.bins[i][j] / max : 0));
                        g.setColor(new Color(s, s, 255));
                        int x0 = w * i / nx, y0 = top + ph * (ny - 1 - j) / ny;
                        g.fillRect(x0, y0, w * (i + 1) / nx - x0, top + ph * (ny - j) / ny - y0);
                    }
                g.setColor(Color.gray);
                g.drawRect(0, top, w - 1, ph - 1);
            }
        }
    }
}
