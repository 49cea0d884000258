// Stand-in for the IPC library's exception: the partition folder does not exist.
package ipc;

public class PartitionNotFoundException extends Exception {
    public PartitionNotFoundException(String message) {
        super(message);
    }
}
