package GuiComponents.Panels;

import static org.junit.Assert.assertEquals;

import GuiComponents.System.SystemInterface;

import Sct.ScanDescriptors;

import SctServers.StartPartition;

import Sct_SctApi.SctApiIPC;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

public class SctApiGuiTest {
    static SctApiIPC api;

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        api = SystemInterface.getInstance().getSctApi();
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

    @Test
    public void reloadRestoresModuleChangedOnServer() {
        int mid = api.findModuleRod(0, 0, 0, 0);
        byte vthr = api.retrieveModule(mid).chip[0].basic.vthr;
        api.modifyABCDModuleVar(mid, (short) ScanDescriptors.ST_VTHR, vthr + 7);
        button(new SctApiGui(), "Reload module configuration").doClick();
        assertEquals(vthr, api.retrieveModule(mid).chip[0].basic.vthr);
    }
}
