/*
 * Runs script commands on a console, optionally with a source name and position.
 */
package GuiComponents.scripting;

import GuiComponents.Console.JConsole;

public interface Interpreter {
    
    JConsole getConsole();
    
    void exec(String command, String filename, int linenum, int colnum);
    
    void exec(String command);
}
