// Stands in for the AIDA plot library's hep.aida.IPlotterRegion.
package hep.aida;

public interface IPlotterRegion {
    void plot(IHistogram2D histogram);
}
