package GuiComponents.Console;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DocumentFilter;

/**
 * A text console: only the line after the last prompt can be edited. Enter sends that line, with
 * a closing newline, to the ActionListeners as the action command; Tab asks the
 * NameCompletionListeners to complete it.
 */
public class JConsole extends JTextArea {
    /**
     * Printed at the start of every prompt and kept read-only, since inputStart is set after it.
     */
    private String prompt = "> ";
    private String postPrompt = "";
    /** Offset where the line being typed begins, just after the prompt. */
    private int inputStart;
    /** True while the listeners handle a line; their output then gets a single prompt after it. */
    private boolean busy;
    private List<NameCompletionListener> completers = new ArrayList<>();

    public JConsole() {
        super(25, 80);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        setTabSize(4);
        setLineWrap(true);
        // The caret follows output printed from any thread.
        ((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        // Text typed before the input line goes to its end; the text before it stays as it is.
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            // A removal that starts before the input line is dropped whole, even if it reaches
            // into the line.
            public void remove(FilterBypass fb, int off, int len) throws BadLocationException {
                if (off >= inputStart)
                    fb.remove(off, len);
            }

            public void replace(FilterBypass fb, int off, int len, String text, AttributeSet a)
                    throws BadLocationException {
                // Typing or pasting over earlier text becomes an insertion at the end, with len
                // set to zero so nothing before the input line is replaced. Output appended by the
                // console always starts at the end, so it passes unchanged.
                if (off < inputStart) {
                    off = fb.getDocument().getLength();
                    len = 0;
                }
                fb.replace(off, len, text, a);
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enter");
        getActionMap().put("enter", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                enter();
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke("TAB"), "complete");
        getActionMap().put("complete", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                complete();
            }
        });
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void addNameCompletionListener(NameCompletionListener l) {
        completers.add(l);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Text put after the prompt from the next prompt on, as part of the line typed.
     */
    public void setPostPrompt(String postPrompt) {
        this.postPrompt = postPrompt;
    }

    public void initialize() {
        prompt(postPrompt);
    }

    /**
     * Prints s on a line of its own, then a fresh prompt.
     */
    public void println(String s) {
        append(s + "\n");
        if (!busy)
            prompt(postPrompt);
    }

    private void prompt(String line) {
        append(prompt);
        // Set between the prompt and the prefilled text, so the prompt is read-only while the
        // prefilled text is editable and is sent as part of the line.
        inputStart = getDocument().getLength();
        append(line);
        setCaretPosition(getDocument().getLength());
    }

    /**
     * Everything from inputStart to the end, including any text placed after the prompt.
     */
    private String line() {
        return getText().substring(inputStart);
    }

    private void enter() {
        // Read before the newline is appended. The line always ends with "\n", so an empty entry
        // is sent as "\n".
        String line = line() + "\n";
        append("\n");
        // This makes the sent line read-only, and listener output lands after it.
        inputStart = getDocument().getLength();
        // While busy is set, println gives no prompt, so only the prompt below follows the
        // listeners' output. The finally clears it even when a listener throws.
        busy = true;
        try {
            for (ActionListener l : listenerList.getListeners(ActionListener.class))
                l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, line));
        } finally {
            busy = false;
        }
        prompt(postPrompt);
    }

    /**
     * A single candidate replaces the line after its leading tabs; several are listed, and the
     * line is offered again.
     */
    private void complete() {
        String line = line();
        for (NameCompletionListener l : completers) {
            // The first listener that returns a non-empty list decides, and the ones after it are
            // not asked.
            List c = l.completeName(line);
            if (c == null || c.isEmpty())
                continue;
            if (c.size() == 1) {
                // lead is the count of leading whitespace, which the candidate keeps. For
                // "\t\tpri", lead is 2 and the candidate replaces only "pri".
                int lead = line.length() - line.stripLeading().length();
                replaceRange((String) c.get(0), inputStart + lead, getDocument().getLength());
            } else {
                for (Object o : c)
                    append("\n" + o);
                append("\n");
                // The typed line is offered again in place of the post-prompt text.
                prompt(line);
            }
            return;
        }
    }
}
