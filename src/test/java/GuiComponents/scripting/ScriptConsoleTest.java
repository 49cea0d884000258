/*
 * Drives ScriptConsole through a JConsole the way a user would, by inserting text and firing the
 * actions bound to keys, and then checks the end of the console text. Each test starts a session,
 * passing true only in the test that writes Python-style syntax. The tests cover the "bsf> "
 * prompt and printed results, blocks held back until they close, running a file with .x, TAB
 * completion, and error output.
 */
package GuiComponents.scripting;

import static org.junit.Assert.assertTrue;

import GuiComponents.Console.JConsole;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.KeyStroke;

import org.junit.Test;

public class ScriptConsoleTest {
    private final JConsole console = new JConsole();

    private void press(String key) {
        // The action is looked up through the input map and then the action map, so it runs
        // whatever the console binds to that key. An unbound key yields null and fails with
        // NullPointerException.
        console.getActionMap().get(console.getInputMap().get(KeyStroke.getKeyStroke(key)))
                .actionPerformed(new ActionEvent(console, 0, null));
    }

    private void type(String line) {
        console.replaceSelection(line);
        press("ENTER");
    }

    private void assertEnds(String end) {
        assertTrue(console.getText(), console.getText().endsWith(end));
    }

    @Test
    public void lineIsEvaluatedAndPrinted() throws Exception {
        ScriptConsole.start(console, false);
        type("1 + 2");
        assertEnds("bsf> 1 + 2\n3\nbsf> ");
    }

    @Test
    public void blockRunsWhenClosed() throws Exception {
        ScriptConsole.start(console, false);
        type("x = 1;");
        type("if (true) {");
        type("x = 7;");
        // An open brace makes the console hold the input and prompt with a tab of indentation, and
        // nothing has been printed yet.
        assertEnds("bsf> \tx = 7;\nbsf> \t");
        type("}");
        type("x");
        // Printing 7 shows that the held block ran once the brace closed.
        assertEnds("x\n7\nbsf> ");
    }

    @Test
    public void dotXRunsFile() throws Exception {
        File f = File.createTempFile("script", ".bsh");
        f.deleteOnExit();
        Files.write(f.toPath(), "y = 6 * 7;".getBytes());
        ScriptConsole.start(console, false);
        type(".x " + f);
        // The file sets y to 6 * 7, and the console prints the result, 42.
        assertEnds("\n42\nbsf> ");
    }

    @Test
    public void tabCompletesNamesAndMembers() throws Exception {
        ScriptConsole.start(console, false);
        console.replaceSelection("x = plo");
        press("TAB");
        console.replaceSelection(".pl");
        press("TAB");
        // "plo" completes to "plotter" and ".pl" to ".plot(", each in place on the same input
        // line.
        assertEnds("bsf> x = plotter.plot(");
        type(")");
        console.replaceSelection("plotter.get");
        press("TAB");
        // Completing "get" lists the matching members on their own lines and leaves the typed text
        // unchanged.
        assertTrue(console.getText().contains("\nplotter.getPlotPanel(\n"));
        assertEnds("bsf> plotter.get");
    }

    @Test
    public void jythonBlockEndsAtFewerTabs() throws Exception {
        ScriptConsole.start(console, true);
        type("s = 0");
        type("for i in range(4):");
        type("s = s + i");
        // Removing one tab makes the next line less indented than the loop body, which ends the
        // for block. s becomes 0+1+2+3 = 6, so t prints 60.
        press("BACK_SPACE");
        type("t = s * 10");
        type("t");
        assertEnds("t\n60\nbsf> ");
    }

    @Test
    public void errorIsPrinted() throws Exception {
        ScriptConsole.start(console, false);
        type("nothing.here()");
        // The exception's name is printed into the console and a fresh prompt follows.
        assertTrue(console.getText().contains("BSFException"));
        assertEnds("bsf> ");
    }
}
