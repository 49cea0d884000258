package GuiComponents.Console;

import java.util.List;

/**
 * Asked by JConsole for the candidates that complete the current line.
 */
public interface NameCompletionListener {
    /**
     * The word is the whole current line. Null or an empty list means no candidates, and the next
     * listener is asked.
     */
    List completeName(String word);
}
