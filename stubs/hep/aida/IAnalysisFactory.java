// Stands in for the AIDA plot library's hep.aida.IAnalysisFactory (no registry serves it).
package hep.aida;

import hep.aida.ref.plotter.PlotterUtilities;

public interface IAnalysisFactory {
    ITreeFactory createTreeFactory();
    IHistogramFactory createHistogramFactory(ITree tree);
    IPlotterFactory createPlotterFactory();

    static IAnalysisFactory create() {
        return new Factory();
    }

    /** One object serves as the analysis, histogram and plotter factory. */
    class Factory implements IAnalysisFactory, IHistogramFactory, IPlotterFactory {
        public ITreeFactory createTreeFactory() {
            return new TreeFactory();
        }

        /**
         * The tree argument is ignored, so histograms made by this factory are not stored in any
         * tree; in AIDA, a histogram factory made for a tree places each histogram it creates in
         * that tree.
         */
        public IHistogramFactory createHistogramFactory(ITree tree) {
            return this;
        }

        public IHistogram2D createHistogram2D(String title, int nx, double xlo, double xhi,
                                              int ny, double ylo, double yhi) {
            return new IHistogram2D.Histogram2D(title, nx, xlo, xhi, ny, ylo, yhi);
        }

        public IPlotterFactory createPlotterFactory() {
            return this;
        }

        public IPlotter create() {
            return new PlotterUtilities.Plotter();
        }
    }

    class TreeFactory implements ITreeFactory {
        public ITree create() {
            return new ITree() {};
        }
    }
}
