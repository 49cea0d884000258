// Stands in for the AIDA plot library's hep.aida.IPlotterFactory.
package hep.aida;

public interface IPlotterFactory {
    IPlotter create();
}
