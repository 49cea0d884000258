package GuiComponents.plotter;

import hep.aida.IPlotter;

import javax.swing.JPanel;

/**
 * <code>PlotterManager</code> manages Plotters
 * and provides a common access point to all the plotters.
 *
 */
public abstract class PlotterManager {
    public abstract JPanel getPlotPanel();
    public abstract void plot(Object sample);
    public abstract Plotter getPlotter(Class sampleClass);
    public abstract void setPlotter(Class sampleClass, Plotter plotter);
    public abstract IPlotter getIPlotter();
    /**
     * Always returns the jasimp singleton, so every caller shares one plotter map, one panel and
     * one IPlotter.
     */
    public static PlotterManager defaultManager() {
        return GuiComponents.plotter.jasimp.PlotterManager.instance();
    }
}
