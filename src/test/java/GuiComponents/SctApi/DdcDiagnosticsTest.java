/*
 * Starts a partition and drives the DDC diagnostics panel: it switches channel 3 on, then asks for
 * that channel's LVch_Icc parameter and expects 85.0 in the value field and the same number in
 * parentheses in the float value field.
 */
package GuiComponents.SctApi;

import static GuiComponents.SctApi.HarnessTestViewTest.button;
import static GuiComponents.SctApi.HarnessTestViewTest.find;
import static org.junit.Assert.assertEquals;

import GuiComponents.System.SystemInterface;

import SctServers.StartPartition;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class DdcDiagnosticsTest {

    @Test
    public void getChannelParameterShowsChannelSwitchedOn() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        DdcDiagnostics panel = new DdcDiagnostics(SystemInterface.getInstance().getSctApi());
        List<JTextField> fields = find(panel, JTextField.class); // crate, channel, float value, value
        List<JComboBox> combos = find(panel, JComboBox.class); // new state, parameter
        // Field 1 is the channel, since find returns the text fields in the order they were added.
        fields.get(1).setText("3");
        combos.get(0).setSelectedItem("ON");
        button(panel, "Change state").doClick();
        combos.get(1).setSelectedItem("LVch_Icc");
        button(panel, "Get channel parameter").doClick();
        assertEquals("85.0", fields.get(3).getText());
        assertEquals("(85.0)", fields.get(2).getText());
    }
}
