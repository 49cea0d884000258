package GuiComponents.plotter.jasimp;

import GuiComponents.plotter.Plotter;

import hep.aida.IAnalysisFactory;
import hep.aida.IPlotter;
import hep.aida.IPlotterFactory;
import hep.aida.ref.plotter.PlotterUtilities;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * <code>PlotterManager</code> manages mappings between sample classes
 * and Plotters.  It implements singleton pattern and 'provides' another
 * layer of access to common AIDA functionality.
 *
 */
public class PlotterManager extends GuiComponents.plotter.PlotterManager {

    //
    // STATIC
    //

    public static PlotterManager instance() {
        // Created on the first call; every later call returns the same instance.
        if (instance == null)
            instance = new PlotterManager();
        return instance;
    }

    //
    // PUBLIC
    //

    public JPanel getPlotPanel() {
        // Built once; the panel wraps the single shared IPlotter, so every plot appears in the
        // same component.
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            panel.add(PlotterUtilities.componentForPlotter(getIPlotter()),
                    BorderLayout.CENTER);
        }
        return panel;
    }

    public Plotter getPlotter(Class sampleClass) {
        // Lookup is by exact class, so a subclass of a registered class gets null.
        return (Plotter) map.get(sampleClass);
    }

    public void setPlotter(Class sampleClass, Plotter plotter) {
        map.put(sampleClass, plotter);
    }

    /**
     * The sample must be non-null and its exact class registered, otherwise a NullPointerException
     * is thrown after the regions are already cleared.
     */
    public void plot(Object sample) {

            // first we need to remove plots added by previous runs
        getIPlotter().clearRegions();

            // and plot the new sample
        getPlotter(sample.getClass()).plot(sample, this);
    }

    /**
     * Returns AIDA's IPlotter to allow fiddling with exotic Plotter's
     * settings not provided by PlotterManager interface.
     */
    public IPlotter getIPlotter() {
        if (iplotter == null) {
            IAnalysisFactory af = IAnalysisFactory.create();

            af.createTreeFactory().create();

            IPlotterFactory pf = af.createPlotterFactory();
            iplotter = pf.create();
        }
        return iplotter;
    }

    //
    // PRIVATE
    //

    private PlotterManager() {
            // register SctData.RawScanResult
        setPlotter(SctData.RawScanResult.class, new RawScanResultPlotter());
    }

    private HashMap map = new HashMap();
    private JPanel panel;
    private IPlotter iplotter;
    private static PlotterManager instance;
}
