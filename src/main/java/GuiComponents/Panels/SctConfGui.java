/*
 * Builds a panel with a row of buttons at the bottom that open views of a Configuration object
 * from SystemInterface, save or reload it, shut the service down, or reconnect. The config field
 * is shared by every listener and replaced by connectServer. The constructor exits the JVM if no
 * configuration is found at startup, and the three view buttons repeat the lookup when config has
 * since become null. Each view opens in its own frame, which is disposed when closed.
 */
package GuiComponents.Panels;

import GuiComponents.SctConf.ModuleListView;
import GuiComponents.SctConf.PhysicalView;
import GuiComponents.SctConf.Proxies;
import GuiComponents.SctConf.TreeView;
import GuiComponents.System.SystemInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sctConf.Configuration;
import sctConf.ConfigurationException;

public class SctConfGui extends JPanel {
    /**
     * Configuration handle shared by all listeners. connectServer overwrites it, so it can become
     * null again after a Reconnect that finds nothing.
     */
    Configuration config;  //  @jve:decl-index=0:

    /**
     * This method is used for testing the GUI
     *
     */
    public static void main(String arg[]) {
        System.out.println("Hello world");
        JFrame frame = new JFrame("Configuration GUI");
        frame.getContentPane().add(new SctConfGui());
        frame.pack();
        frame.setVisible(true);
    }

    public SctConfGui() {
        connectServer();
        // Startup needs a configuration; without one the process exits with status 0 before any
        // button is built.
        if(config == null) {
            System.err.println("Error (check configuration running)");
            System.exit(0);
        }
        System.out.println("Found configuration");

        // Put a few simple buttons
        setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        JButton exitButton = new JButton("Exit");
        exitButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exits with status 1, whereas Shutdown server exits with 0.
                System.exit(1);
            }
        });
        buttonPanel.add(exitButton);
        JButton treeViewButton = new JButton("Tree View");
        treeViewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFrame frame = new JFrame("Tree view");
                // Repeats the lookup only when config is null, which can happen after a Reconnect;
                // an existing handle is reused as is.
                if (config == null) {
                    connectServer();
                }
                // TreeView gets a Proxies wrapper built around config as well as config itself.
                TreeView tv = new TreeView(new Proxies(config), config);
                frame.getContentPane().add(tv);
                // A JFrame hides itself on close by default; disposing it here releases the frame
                // instead.
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        e.getWindow().dispose();
                    }
                });
                frame.pack();
                frame.setVisible(true);
            }
        });
        buttonPanel.add(treeViewButton);
        JButton moduleListButton = new JButton("Module List");
        moduleListButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFrame frame = new JFrame("Module list");
                if (config == null) {
                    connectServer();
                }
                ModuleListView mlv = new ModuleListView(config);
                frame.getContentPane().add(mlv);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        e.getWindow().dispose();
                    }
                });
                frame.pack();
                frame.setVisible(true);
            }

        });
        buttonPanel.add(moduleListButton);
        JButton physicalViewButton = new JButton("View Physical");
        physicalViewButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               JFrame frame = new JFrame("Physical view");
               if (config == null) {
                   connectServer();
               }
               PhysicalView pv = new PhysicalView(config);
               frame.getContentPane().add(pv);
               frame.addWindowListener( new WindowAdapter() {
                   public void windowClosing(WindowEvent e) {
                       e.getWindow().dispose();
                   }
               });
               frame.pack();
               frame.setVisible(true);
           }
        });
        buttonPanel.add(physicalViewButton);
        JButton shutdownServerButton = new JButton("Shutdown server");
        shutdownServerButton.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               try {
                    System.out.println("Dump configuration");
                    // The configuration is saved under a fixed file name before shutdown. A
                    // failure is only printed and does not stop the shutdown that follows.
                    config.saveConfiguration("Shutdown_Dump_From_ConfigGUI.xml");
                    System.out.println("Done");

               } catch (ConfigurationException c) {
                   System.out.println("Shutdown xml dump failed");
               } catch (Exception e2) {
                   System.out.println("Shutdown xml dump failed: " + e2);
               }
               try {
                   // Errors from shutdown are ignored, and the JVM exits with status 0 whatever
                   // happened.
                   config.shutdown();
               } catch (Exception e2) {
                   // NADA
               }
               System.exit(0);
           }
        });
        buttonPanel.add(shutdownServerButton);
        JButton saveConfigButton = new JButton("Save configuration");
        saveConfigButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               try {
                   System.out.println("Saving configuration to Dump_From_ConfigGUI.xml");
                   config.saveConfiguration("Dump_From_ConfigGUI.xml");
               } catch (ConfigurationException | NullPointerException exception) {
                   JOptionPane.showMessageDialog(null, "Save configuration failed!");
               }
           }
        });
        buttonPanel.add(saveConfigButton);
        JButton reloadConfigButton = new JButton("Reload configuration");
        reloadConfigButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               try {
                   // Same handling as the save button: a failed load or a null config shows a
                   // message box.
                   config.loadConfiguration("");
               } catch (ConfigurationException | NullPointerException exception) {
                   JOptionPane.showMessageDialog(null, "Load configuration failed!");
               }
           }
        });
        buttonPanel.add(reloadConfigButton);
        
        JButton reconnectButton = new JButton("Reconnect");
        reconnectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectServer();
            }	
        });
        buttonPanel.add(reconnectButton);

        add(buttonPanel, BorderLayout.SOUTH);
        System.out.println("Set up GUI, wait for it to run");
    }
    /**
     * Refreshes the SystemInterface singleton and takes its configuration service, assigning even
     * a null result. This public method is called by the constructor, the Reconnect button and the
     * view buttons' null retry.
     */
    public void connectServer() {
        SystemInterface si = SystemInterface.getInstance();
        si.refresh();
        config = si.getConfigurationService();
    }

}
