// Stands in for the information service's SCT repository: the plain file-based Repository.
package is;

import ipc.Partition;

public class SctRepository extends Repository {
    public SctRepository(Partition p) {
        super(p);
    }
}
