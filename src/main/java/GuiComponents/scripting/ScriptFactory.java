/*
 * Creates an Interpreter that uses the given BSF manager.
 */
package GuiComponents.scripting;

import org.apache.bsf.BSFManager;

public interface ScriptFactory{
    public Interpreter createInterpreter(BSFManager bsfManager);
}
