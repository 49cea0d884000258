package SctServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import GuiComponents.System.SystemInterface;

import Sct_SctApi.SctApiException;
import Sct_SctApi.SctApiIPC;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SctApiServerTest {
    static SctApiIPC api;

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        SystemInterface.getInstance().refresh();
        api = SystemInterface.getInstance().getSctApi();
    }

    @Test
    public void freeTriggersSetAndStopFlipTimBit0() {
        api.timWriteRegister(0, 0, (short) 0, (short) 0x10);
        api.freeTriggers(0, 0);
        assertEquals(0x11, api.timReadRegister(0, 0, (short) 0));
        api.stopTriggers(0, 0);
        assertEquals(0x10, api.timReadRegister(0, 0, (short) 0));
    }

    @Test
    public void loadingAnUnknownConfigurationRaisesWithDetail() {
        try {
            api.loadConfiguration("nosuch");
            fail();
        } catch (SctApiException e) {
            assertTrue(e.detail, e.detail.contains("nosuch"));
        }
    }
}
