/*
 * Gives completions for a name after a prefix, and context help.
 */
package GuiComponents.scripting;

import java.util.List;

public interface NameCompleter {
    public List completeName(String prefix,String name);
    public List provideHelp(String context);
}
