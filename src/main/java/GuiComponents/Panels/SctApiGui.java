/*
 * Builds a Swing panel of buttons in four horizontal rows (tests, diagnostics, configuration,
 * server) that drive an SctApiIPC handle taken from the SystemInterface singleton. Each button
 * either calls the handle directly or opens a separate JFrame holding a view that is given the
 * same handle. Many of these first ask for a partition/crate/ROD or partition/crate index through
 * a SelectionDialog. The api field is the shared state: it is set during construction and replaced
 * whenever Reconnect runs connectServer, so views opened later get the new handle while views
 * already open keep the one they were given. A bad dialog entry shows a message box, and a
 * cancelled dialog does nothing.
 */
package GuiComponents.Panels;

import GuiComponents.SctApi.AutoConfigure;
import GuiComponents.SctApi.BocDiagnostics;
import GuiComponents.SctApi.DdcDiagnostics;
import GuiComponents.SctApi.HarnessTestView;
import GuiComponents.SctApi.ModuleConfigurations;
import GuiComponents.SctApi.ProbeView;
import GuiComponents.SctApi.RodDiagnostics;
import GuiComponents.SctApi.ScanList;
import GuiComponents.SctApi.TimDiagnostics;
import GuiComponents.System.SystemInterface;

import Sct.gui.MultiSelectionDialog;
import Sct.gui.SelectionDialog;
import Sct.gui.SelectionDialog.CancelledDialogException;
import Sct.gui.SelectionDialog.InvalidDialogException;

import Sct_SctApi.BankType;
import Sct_SctApi.Scan;
import Sct_SctApi.SctApiException;
import Sct_SctApi.SctApiIPC;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel meant to be placed in any window; its Close Panel button disposes whichever top-level
 * window holds it, not just the frame built in main.
 */
public class SctApiGui extends JPanel {
    /**
     * Server handle read by every listener at click time. connectServer overwrites it, and it is
     * null when the lookup finds no server.
     */
    private SctApiIPC api;  //  @jve:decl-index=0:

    /**
     * This method is used for testing the GUI
     *
     */
    public static void main(String arg[]) {
        System.out.println("Hello world");
        JFrame frame = new JFrame("SctApi GUI");
        // Constructing the panel performs the server lookup first, so the frame is only shown
        // after connectServer returns.
        frame.getContentPane().add(new SctApiGui());
        frame.pack();
        frame.setVisible(true);
    }

    public SctApiGui() {
        // Connect before wiring buttons. The listeners refer to the api field rather than a
        // captured copy, so a later Reconnect affects every button.
        connectServer();
        // Construct a few different panels so that the different
        // types of items can be grouped together
        JPanel testPanel = new JPanel();
        JPanel diagPanel = new JPanel();
        JPanel configPanel = new JPanel();
        JPanel serverPanel = new JPanel();
        // Make boxes
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The outer panel stacks the four rows top to bottom, and each row lays its own buttons
        // out left to right.
        testPanel.setLayout(new BoxLayout(testPanel, BoxLayout.X_AXIS));
       diagPanel.setLayout(new BoxLayout(diagPanel, BoxLayout.X_AXIS));
       configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.X_AXIS));
       serverPanel.setLayout(new BoxLayout(serverPanel, BoxLayout.X_AXIS));
        // close panel Button
        JButton closePanelButton = new JButton("Close Panel");
        closePanelButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposes only the enclosing window; the server is not contacted and the JVM
                // keeps running, unlike Shutdown server.
                Window w = (Window)getTopLevelAncestor();
                w.dispose();
            }
        });
        // shutdown server button
        JButton shutdownServerButton = new JButton("Shutdown server");
        shutdownServerButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // shutDownAction ends the whole process, not just this panel.
                shutDownAction();
            }
        });
        // probe button
        JButton probeButton = new JButton("Probe Modules");
        probeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                probeAction();
            }
        });
        // Harness test button
        JButton harnessTestButton = new JButton("Harness Test");
        harnessTestButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                harnessTestAction();
            }
        });
        // scan list button
        JButton listScansButton = new JButton("List scans");
        listScansButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The scan list is fetched once per click; the ScanList view receives both that
                // snapshot and the handle for further calls.
                Scan scans[] = api.knownScans();
                JFrame frame = new JFrame("List of known scans");
                frame.getContentPane().add(new ScanList(api, scans));
                frame.pack();
                frame.setVisible(true);
            }
        });
        // ROD diagnostics
        JButton rodDiagButton = new JButton("ROD diagnostics");
        rodDiagButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rodDiagAction();
            }
        });
        // BOC diagnostics
        JButton bocDiagButton = new JButton("BOC diagnostics");
        bocDiagButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bocDiagAction();
            }
        });
        // TIM diagnostics
        JButton timDiagButton = new JButton("TIM diagnostics");
        timDiagButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timDiagAction();
            }
        });
        // Module configuration diagnostics
        JButton moduleConfButton = new JButton("Module Configuration diagnostics");
        moduleConfButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moduleConfAction();
            }
        });
        // DDC diagnostics
        JButton ddcDiagButton = new JButton("DDC diagnostics");
        ddcDiagButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFrame frame = new JFrame("DDC diagnostics");
                DdcDiagnostics diagnostics = new DdcDiagnostics(api);
                frame.getContentPane().add(diagnostics);
                frame.pack();
                frame.setVisible(true);
            }
        });
        // Debug panel
        JButton debugOptionsButton = new JButton("Set debug options");
        debugOptionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                debugLevelAction();
            }
        });
        // Show status
        JButton showStatusButton = new JButton("Show status");
        showStatusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Called directly on the handle, with no dialog and no exception handling in this
                // listener.
                api.status();
            }
        });
        // Do standard dump
        JButton standardDumpButton = new JButton("Do standard dump");
        standardDumpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same pattern as Show status: a single direct call on the handle with nothing
                // caught here.
                api.standardRegisterDumpAll();
            }
        });
        // Reconnect server
        JButton reconnectButton = new JButton("Reconnect");
        reconnectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectServer();
            }
        });
        // Reload module configuration
        JButton reloadModuleConfButton = new JButton("Reload module configuration");
        reloadModuleConfButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Only SctApiException is caught and shown with its detail field; any other
                    // exception reaches the event dispatch thread.
                    api.loadConfiguration("");
                } catch (SctApiException e1) {
                    JOptionPane.showMessageDialog(null, "Failed to reload module configuration: " + e1.detail);
                }
            }
        });
        // Send module config
        JButton sendModuleConfigsButton = new JButton("Send module configs");
        sendModuleConfigsButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		try {
					// Sends the module configurations held in the PHYSICS_CONFIG bank; a failure
					// shows the exception detail.
					api.sendABCDModules(BankType.PHYSICS_CONFIG);
				} catch (SctApiException e1) {
					JOptionPane.showMessageDialog(null, "Failed to Configure modules: " + e1.detail);
				}
        	}
        });
        // Send free triggers
        // Uses same type of dialog box as ROD diagnostics
        JButton sendFreeTriggersButton = new JButton("Send free triggers");
        sendFreeTriggersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Prompts for partition and crate. A rejected entry or a cancel raises its
                    // exception before freeTriggers is reached, so no trigger call is made in
                    // either case.
                    TimDoublet tim = inputTimDoublet();
                    api.freeTriggers(tim.partition,  tim.crate);
                } catch (InvalidDialogException e1) {
                    JOptionPane.showMessageDialog(null, "Failed to interpet TIM entry");

                } catch (CancelledDialogException e1) {
                    // This can be ignored...
                }
            }
        });

        // Stop free triggers
        // Uses same type of dialog box as ROD diagnostics
        JButton stopFreeTriggersButton = new JButton("Stop free triggers");
        stopFreeTriggersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    TimDoublet tim = inputTimDoublet();
                    // Mirrors the free-trigger button, with the same index dialog and the same
                    // error handling, but calls stopTriggers.
                    api.stopTriggers(tim.partition,  tim.crate);
                } catch (InvalidDialogException e1) {
                    JOptionPane.showMessageDialog(null, "Failed to interpet TIM entry");

                } catch (CancelledDialogException e1) {
                    // This can be ignored...
                }
            }
        });
        // Auto configuration button
        JButton autoConfigButton = new JButton("Run auto-configurer");
        autoConfigButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                autoConfigAction();
            }
        });

        

        // Add items to panels
        testPanel.add(probeButton);
        // Button order within each row is the order of these add calls.
        testPanel.add(harnessTestButton);
        testPanel.add(listScansButton);
        testPanel.add(autoConfigButton);
        testPanel.add(sendFreeTriggersButton);
        testPanel.add(stopFreeTriggersButton);

        
        diagPanel.add(rodDiagButton);
        diagPanel.add(bocDiagButton);
        diagPanel.add(timDiagButton);
        diagPanel.add(moduleConfButton);
        diagPanel.add(ddcDiagButton);
       
        configPanel.add(debugOptionsButton);
        configPanel.add(standardDumpButton);
        configPanel.add(sendModuleConfigsButton);
        
        
        serverPanel.add(showStatusButton);
        serverPanel.add(closePanelButton);
        serverPanel.add(shutdownServerButton);
        serverPanel.add(reconnectButton);
        serverPanel.add(reloadModuleConfButton);
        
        // Add panels to multi-level panel
        add(testPanel);
        // Rows appear top to bottom in this order: tests, diagnostics, configuration, server.
        add(diagPanel);
        add(configPanel);
        add(serverPanel);
        
        System.out.println("Set up GUI, wait for it to run");
    }

    /**
     * Refreshes the SystemInterface singleton and then takes its current SctApi handle. The
     * assignment happens even when the result is null, which drops any earlier handle. Runs at
     * construction and on every Reconnect click.
     */
    void connectServer() { 
        SystemInterface si = SystemInterface.getInstance();
        si.refresh();
        api = si.getSctApi();
        
        if (api == null) {
            System.err.println("Error (check SCTAPI running)");
        } else {
        	System.out.println("Found SCTAPI");
        }

    }

    /**
     * The order matters: if shutdownAll throws, shutdown and the window dispose are skipped. Every
     * exception is swallowed, and System.exit(0) still runs in all cases, so the JVM ends whether
     * or not the server calls succeeded.
     */
    void shutDownAction() {
        try {
            System.out.println("Shutdown system");
            api.shutdownAll();
            System.out.println("Done");
            api.shutdown();
            ((Window)getTopLevelAncestor()).dispose();

        } catch (Exception e) {
            // NADA
        }
        System.exit(0);
    }
    /**
     * Asks for a ROD index and opens a ProbeView for it. The frame is only created after the
     * dialog succeeds, so a cancel leaves no empty window.
     */
    void probeAction() {
        try {
            RodTriplet rt = inputRodTriplet();
            JFrame frame = new JFrame("Probe modules");
            ProbeView probeView = new ProbeView(rt.partition, rt.crate, rt.rod, api);
            frame.getContentPane().add(probeView);
            frame.pack();
            frame.setVisible(true);
        } catch (InvalidDialogException e) {
            JOptionPane.showMessageDialog(null, "Failed to interpet ROD entry");
        } catch (CancelledDialogException e) {
            // This can be ignored...
        }
    }

    /**
     * Needs no index; the HarnessTestView gets only the handle.
     */
    void harnessTestAction() {
        JFrame frame = new JFrame("Harness Test");
        HarnessTestView htl = new HarnessTestView(api);
        frame.getContentPane().add(htl);
        frame.pack();
        frame.setVisible(true);
    }
    /**
     * Same dialog-then-frame pattern as probeAction, building a RodDiagnostics view for the chosen
     * partition, crate and ROD.
     */
    void rodDiagAction() {
        try {
            RodTriplet rt = inputRodTriplet();
            JFrame frame = new JFrame("ROD diagnostics");
            RodDiagnostics diagnostics = new RodDiagnostics(rt.partition,  rt.crate,  rt.rod, api);
            frame.getContentPane().add(diagnostics);
            frame.pack();
            frame.setVisible(true);
        } catch (InvalidDialogException e) {
            JOptionPane.showMessageDialog(null, "Failed to interpet ROD entry");
        } catch (CancelledDialogException e) {
            // This can be ignored...
        }

    }
    /**
     * Uses the ROD index dialog as well. Only the failure message text differs, naming a BOC
     * entry.
     */
    void bocDiagAction() {
        try {
            RodTriplet rt = inputRodTriplet();
            JFrame frame = new JFrame("BOC diagnostics");
            BocDiagnostics diagnostics = new BocDiagnostics(rt.partition,  rt.crate,  rt.rod, api);
            frame.getContentPane().add(diagnostics);
            frame.pack();
            frame.setVisible(true);
        } catch (InvalidDialogException e) {
            // The entry is still the three-field ROD index from inputRodTriplet.
            JOptionPane.showMessageDialog(null, "Failed to interpet BOC entry");
        } catch (CancelledDialogException e) {
            // This can be ignored...
        }
    }
    /**
     * Same ROD dialog pattern, opening a ModuleConfigurations view for the chosen ROD.
     */
    void moduleConfAction() {
        try {
            RodTriplet rt = inputRodTriplet();
            JFrame frame = new JFrame("Module configuration diagnostics");
            ModuleConfigurations diagnostics = new ModuleConfigurations(rt.partition, rt.crate, rt.rod, api);
            frame.getContentPane().add(diagnostics);
            frame.pack();
            frame.setVisible(true);
        } catch (InvalidDialogException e) {
            JOptionPane.showMessageDialog(null, "Failed to interpet ROD entry");
        } catch (CancelledDialogException e) {
            // This can be ignored...
        }
    }
    /**
     * Asks only for partition and crate, since the TimDiagnostics view takes no ROD number.
     */
    void timDiagAction() {
        try {
            TimDoublet tim = inputTimDoublet();
            JFrame frame = new JFrame("TIM diagnostics");
            TimDiagnostics diagnostics = new TimDiagnostics(tim.partition, tim.crate,  api);
            frame.getContentPane().add(diagnostics);
            frame.pack();
            frame.setVisible(true);
        } catch (InvalidDialogException e) {
            JOptionPane.showMessageDialog(null, "Failed to interpet TIM entry");
        } catch (CancelledDialogException e) {
            // This can be ignored...
        }
    }
    /**
     * Shows every debug option the server lists with the enabled ones pre-selected. It then
     * applies only the difference between the old and new selections: options no longer selected
     * are unset first, and newly selected ones are set afterwards.
     */
    void debugLevelAction() {
        String options[] = api.listDebugOptions();
        String enabled[] = api.listEnabledDebugOptions();
        int selected[] = new int[enabled.length];
        // Sorting is needed before the index search, both because binarySearch requires a sorted
        // array and because the indices must match the order handed to the dialog. Example:
        // options {b,a,c} and enabled {c,x} give sorted options {a,b,c} and selected {2,-1}.
        Arrays.sort(options);
        for (int i = 0; i < enabled.length; i++) {
            int index = Arrays.binarySearch(options, enabled[i]);
            if (index < 0) {
                // -1 marks an enabled option that is missing from the listed options; it is passed
                // to the dialog unchanged.
                selected[i] = -1;
            } else {
                selected[i] = index;
            }
        }
        String newOptions[] = MultiSelectionDialog.showDialog(null, "Select Debug Options", options, selected);
        // A null result from the dialog leaves every option as it was.
        if (newOptions != null) {
            // unset options that need to be unset, then set the
            // options that need to be set.
            // First search through the enabled options, and see if they
            // are in newOptions.  If they
            // are no longer in the select box, they should be removed.
            // Both should be in sorted order so only need to search once
            Arrays.sort(newOptions);
            // enabled is only sorted here, after selected was built from it, because the second
            // loop binary-searches it.
            Arrays.sort(enabled);
            for (int i = 0; i < enabled.length; i++) {
                // Example: with enabled {a,c} and newOptions {b,c}, this loop unsets a, the next
                // loop sets b, and c is not touched.
                if (Arrays.binarySearch(newOptions, enabled[i]) < 0) {
                    api.unsetDebugOption(enabled[i]);
                }
            }
            // Next search through newOptions and see if they are in enabled
            // if not, enable them
            for (int i = 0; i < newOptions.length; i++) {
                if (Arrays.binarySearch(enabled, newOptions[i]) < 0) {
                    api.setDebugOption(newOptions[i]);
                }
            }
        }
    }

    /**
     * Holder for the three indices read by inputRodTriplet. As an inner class, each instance is
     * tied to a panel instance.
     */
    public class RodTriplet {
        int partition;
        int crate;
        int rod;
        RodTriplet(int p, int crate, int rod) {
            partition = p;
            this.crate = crate;
            this.rod = rod;
        }
    }

    /**
     * Adds a harness index to the ROD triplet and is produced by inputRodQuadruplet.
     */
    public class RodQuadruplet {
        int partition;
        int crate;
        int rod;
        int harness;
        RodQuadruplet(int partition, int crate, int rod, int harness) {
            this.partition = partition;
            this.crate = crate;
            this.rod = rod;
            this.harness = harness;
        }
    }
    /**
     * Needs no index; the AutoConfigure view receives only the handle.
     */
    void autoConfigAction() {
        JFrame frame = new JFrame("Auto configure");
        AutoConfigure autoConfig = new AutoConfigure(api);
        frame.getContentPane().add(autoConfig);
        frame.pack();
        frame.setVisible(true);

    }

    /**
     * Opens a three-field dialog with every field starting at "0" and reads the fields back as
     * ints once setVisible returns. A parse failure or a cancel propagates through the throws
     * clause to the caller, which shows a message or ignores it.
     */
    RodTriplet inputRodTriplet() throws InvalidDialogException, CancelledDialogException {
        // Use dialog box defined in Sct library
        String fielddescs[] = { "Partition", "Crate", "ROD" };
        String initialvalues[] = { "0", "0", "0" };
        SelectionDialog sd = new SelectionDialog(null, "Get ROD index", fielddescs, initialvalues);
        sd.pack();
        sd.setVisible(true);
        int p = sd.getIntFieldValue(0);
        int c = sd.getIntFieldValue(1);
        int r = sd.getIntFieldValue(2);
        return new RodTriplet(p, c, r);
    }

    /**
     * Same as inputRodTriplet with a fourth Harness field; the dialog title is the same "Get ROD
     * index".
     */
    RodQuadruplet inputRodQuadruplet() throws InvalidDialogException, CancelledDialogException {
        // Use dialog box defined in Sct library
        String fielddescs[] = { "Partition", "Crate", "ROD", "Harness" };
        String initialvalues[] = { "0", "0", "0", "0" };
        SelectionDialog sd = new SelectionDialog(null, "Get ROD index", fielddescs, initialvalues);
        sd.pack();
        sd.setVisible(true);
        int p = sd.getIntFieldValue(0);
        int c = sd.getIntFieldValue(1);
        int r = sd.getIntFieldValue(2);
        int h = sd.getIntFieldValue(3);
        return new RodQuadruplet(p, c, r, h);
    }
    /**
     * Holder for the partition and crate index pair that identifies a TIM.
     */
    public class TimDoublet {
        int partition;
        int crate;
        TimDoublet(int p, int crate) {
            partition = p;
            this.crate = crate;
        }
    }

    /**
     * Two-field variant of the index dialog. The constructor arguments are evaluated left to
     * right, so partition is read before crate, and the first failure stops the read.
     */
    TimDoublet inputTimDoublet() throws InvalidDialogException,
            CancelledDialogException {
        // Use dialog box defined in Sct library
        String fielddescs[] = { "Partition", "Crate" };
        String initialvalues[] = { "0", "0" };
        SelectionDialog sd = new SelectionDialog(null, "Get TIM index", fielddescs,
                initialvalues);
        sd.pack();
        sd.setVisible(true);

        return new TimDoublet(sd.getIntFieldValue(0), sd.getIntFieldValue(1));
    }

}
