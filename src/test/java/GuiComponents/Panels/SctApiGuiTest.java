package GuiComponents.Panels;

import static org.junit.Assert.assertArrayEquals;

import GuiComponents.System.SystemInterface;

import SctServers.StartPartition;

import Sct_SctApi.SctApiIPC;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Headless, MultiSelectionDialog reads the chosen options as one line from standard input. */
public class SctApiGuiTest {
    static SctApiIPC api;
    static final InputStream stdin = System.in;

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        SystemInterface.getInstance().refresh();
        api = SystemInterface.getInstance().getSctApi();
    }

    @After
    public void restoreInput() {
        System.setIn(stdin);
    }

    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    void chooseDebugOptions(String line) {
        for (String option : api.listEnabledDebugOptions())
            api.unsetDebugOption(option);
        api.setDebugOption("DEBUG_BOC");
        api.setDebugOption("DEBUG_DCS");
        System.setIn(new ByteArrayInputStream(line.getBytes()));
        button(new SctApiGui(), "Set debug options").doClick();
    }

    @Test
    public void debugOptionsChangeByTheDifference() {
        chooseDebugOptions("DEBUG_SCAN DEBUG_DCS\n");
        assertArrayEquals(new String[] { "DEBUG_DCS", "DEBUG_SCAN" }, api.listEnabledDebugOptions());
    }

    @Test
    public void cancelledDebugDialogChangesNothing() {
        chooseDebugOptions("");
        assertArrayEquals(new String[] { "DEBUG_BOC", "DEBUG_DCS" }, api.listEnabledDebugOptions());
    }
}
