// Stands in for the AIDA plot library's hep.aida.ITreeFactory.
package hep.aida;

public interface ITreeFactory {
    ITree create();
}
