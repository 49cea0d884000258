// Stands in for the AIDA plot library's hep.aida.IPlotter.
package hep.aida;

public interface IPlotter {
    void clearRegions();
    IPlotterRegion createRegion();
}
