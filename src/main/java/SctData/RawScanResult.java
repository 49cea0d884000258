package SctData;

import hep.aida.IHistogram2D;

/**
 * The result of a scan as it comes off the read-out: a histogram of hits.
 */
public class RawScanResult {
    private final IHistogram2D data;

    /**
     * Keeps the histogram it is given; getData returns that same object.
     */
    public RawScanResult(IHistogram2D data) {
        this.data = data;
    }

    public IHistogram2D getData() {
        return data;
    }
}
