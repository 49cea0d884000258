/*
 * Draws a RawScanResult by casting the sample and plotting its data into a new region of the
 * manager's shared IPlotter, so any other sample type fails the cast.
 */
package GuiComponents.plotter.jasimp;

import GuiComponents.plotter.Plotter;

import SctData.RawScanResult;

/**
 * <code>RawScanResultPlotter</code> plots <code>SctData.RawScanResult</code> objects.
 *
 */
public class RawScanResultPlotter implements Plotter {
    RawScanResultPlotter() {};

    public void plot(Object sample, GuiComponents.plotter.PlotterManager manager) {
        RawScanResult scan = (RawScanResult) sample;
        manager.getIPlotter().createRegion().plot(scan.getData());
    }

}
