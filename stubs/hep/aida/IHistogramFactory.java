// Stands in for the AIDA plot library's hep.aida.IHistogramFactory.
package hep.aida;

public interface IHistogramFactory {
    IHistogram2D createHistogram2D(String title, int nx, double xlo, double xhi,
                                   int ny, double ylo, double yhi);
}
