// Stands in for the AIDA plot library's hep.aida.IHistogram2D.
package hep.aida;

public interface IHistogram2D {
    void fill(double x, double y);

    /** Equal-width bins; bins[i][j] counts the entries of x bin i and y bin j. */
    class Histogram2D implements IHistogram2D {
        public final String title;
        public final double[][] bins;
        private final double xlo, xhi, ylo, yhi;

        public Histogram2D(String title, int nx, double xlo, double xhi,
                           int ny, double ylo, double yhi) {
            this.title = title;
            bins = new double[nx][ny];
            this.xlo = xlo;
            this.xhi = xhi;
            this.ylo = ylo;
            this.yhi = yhi;
        }

        /** Entries outside the range are dropped. */
        public void fill(double x, double y) {
            int i = (int) Math.floor((x - xlo) / (xhi - xlo) * bins.length);
            int j = (int) Math.floor((y - ylo) / (yhi - ylo) * bins[0].length);
            // This stub drops out-of-range entries, while AIDA counts them in underflow/overflow
            // bins.
            if (i >= 0 && i < bins.length && j >= 0 && j < bins[0].length)
                bins[i][j]++;
        }
    }
}
