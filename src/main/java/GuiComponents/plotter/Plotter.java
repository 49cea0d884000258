package GuiComponents.plotter;

/**
 * <code>Plotter</code> plays the role of Strategy for plotting actual samples.
 *
 */
public interface Plotter {
    /**
     * Called with a sample whose exact class this plotter was registered for.
     */
    void plot(Object sample, PlotterManager manager);
}
