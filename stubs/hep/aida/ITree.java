// Stands in for the AIDA plot library's hep.aida.ITree (here it holds nothing).
package hep.aida;

public interface ITree {
}
