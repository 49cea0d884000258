/*
 * Swing panel for sending DDC diagnostic commands through an SctApiIPC handle. The user types a
 * crate and channel number, picks a state or a parameter, and presses a button. initComponents
 * builds the form and wires each button to a handler. Each handler reads the form through the
 * package-private getters, prints what it is about to do, and calls the api only when one was
 * passed to the constructor. Get handlers write the returned string and float into two read-only
 * fields, and the parameter list is read from the configuration service while the form is being
 * built.
 */
package GuiComponents.SctApi;

import GuiComponents.System.SystemInterface;

import Sct_SctApi.SctApiIPC;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import sctConf.Configuration;
import sctConf.ConfigurationException;

public class DdcDiagnostics extends JPanel {

    /**
     * Null when the panel is built with the no-argument constructor. Every handler tests it after
     * logging, so the panel can be shown and clicked with no connection.
     */
    private SctApiIPC api;
    private String dataValue;


    /** Creates new form DdcDiagnostics */
    public DdcDiagnostics(SctApiIPC api) {
        this.api=api;
        initComponents();
    }

    /**
     * Leaves api null, so the buttons only print the values they would send; main uses this form.
     */
    public DdcDiagnostics() {
        initComponents();
    }


    /** Main - just for testing purposes */
    public static void main(String[] args) {
        // Standalone test window: with no api, pressing any button just logs the crate, channel,
        // state or parameter read from the form. Building the form still asks SystemInterface for
        // the configuration service through getParameterList.
        JFrame f = new JFrame("DDC Diag test");
        f.getContentPane().add(new DdcDiagnostics());
        f.pack();
        f.setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        crateValueText = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        allChannelCheck = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        channelValueText = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        stateCombo = new javax.swing.JComboBox();
        jPanel3 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        parameterCombo = new javax.swing.JComboBox();
        jLabel5 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        valueFloatText = new javax.swing.JTextField();
        valueText = new javax.swing.JTextField();
        jPanel7 = new javax.swing.JPanel();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // jPanel1 stacks five rows from top to bottom: the crate, channel and state inputs; the
        // three command buttons; the parameter selector with its value fields; the get buttons;
        // and the set buttons.
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

        jLabel1.setText("Crate");
        jPanel2.add(jLabel1);

        crateValueText.setText("0");
        jPanel2.add(crateValueText);

        // jPanel4 stacks the All Channels box above the channel label and field, so the two read
        // as one group inside the first row.
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.Y_AXIS));

        allChannelCheck.setText("All Channels");
        // Selecting All Channels disables the channel field. Hard reset and change state then use
        // the crate-wide api calls, which take no channel.
        allChannelCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                allChannelsStateChanged(evt);
            }
        });

        jPanel4.add(allChannelCheck);

        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.X_AXIS));

        jLabel2.setText("Channel");
        jPanel5.add(jLabel2);

        channelValueText.setText("0");
        jPanel5.add(channelValueText);

        jPanel4.add(jPanel5);

        jPanel2.add(jPanel4);

        jLabel3.setText("New State");
        jPanel2.add(jLabel3);

        // getNewState maps these entries by their text, not by their position: ON gives 1, OFF
        // gives 0 and STANDBY gives 2.
        stateCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "ON", "OFF", "STANDBY" }));
        jPanel2.add(stateCombo);

        jPanel1.add(jPanel2);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));

        jButton1.setText("Perform Hard Reset");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hardResetActionPerformed(evt);
            }
        });

        jPanel3.add(jButton1);

        jButton2.setText("Change state");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeStateActionPerformed(evt);
            }
        });

        jPanel3.add(jButton2);

        jButton3.setText("Load configuration to ELMB FLASH");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadConfigActionPerformed(evt);
            }
        });

        jPanel3.add(jButton3);

        jPanel1.add(jPanel3);

        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.X_AXIS));

        // The parameter combo is filled here from getParameterList, so the configuration service
        // is queried during construction.
        jLabel4.setText("Parameter");
        jPanel6.add(jLabel4);

//Request DCS parameters in here
        parameterCombo.setModel(new javax.swing.DefaultComboBoxModel(getParameterList()));

        jPanel6.add(parameterCombo);

        jLabel5.setText("Value");
        jPanel6.add(jLabel5);

        jPanel8.setLayout(new javax.swing.BoxLayout(jPanel8, javax.swing.BoxLayout.Y_AXIS));

        // Both value fields are outputs only. The upper one shows the float reading in parentheses
        // and the lower one shows the string reading.
        valueFloatText.setEditable(false);
        valueFloatText.setText(null);
        jPanel8.add(valueFloatText);

        valueText.setEditable(false);
        valueText.setText(null);
        jPanel8.add(valueText);

        jPanel6.add(jPanel8);

        jPanel1.add(jPanel6);

        // jPanel7 and jPanel9 keep JPanel's default FlowLayout, so their buttons sit side by side
        // in one row.
        jButton4.setText("Get channel parameter");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                channelParameterGetPerformed(evt);
            }
        });

        jPanel7.add(jButton4);

        jButton5.setText("Get card parameter");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cardParameterGetPerformed(evt);
            }
        });

        jPanel7.add(jButton5);

        jButton6.setText("Get crate parameter");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                crateParameterGetPerformed(evt);
            }
        });

        jPanel7.add(jButton6);

        jPanel1.add(jPanel7);

        jButton7.setText("Set channel parameter");
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                channelParameterSetPerformed(evt);
            }
        });

        jPanel9.add(jButton7);

        jButton8.setText("Set card parameter");
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cardParameterSetPerformed(evt);
            }
        });

        jPanel9.add(jButton8);

        jButton9.setText("Set crate parameter");
        jButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                crateParameterSetPerformed(evt);
            }
        });

        jPanel9.add(jButton9);

        jPanel1.add(jPanel9);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void channelParameterSetPerformed(ActionEvent evt) {
        // Logs crate, channel and parameter before the api test, so the test window still shows
        // what the button would use.
        System.out.println("Set channel parameter: "+getCrateValue()+" "+getChannelValue()+" "+getParameterName());
        if(api==null) return;
        JOptionPane.showMessageDialog(null,"Channel set not implemented");
    }

    private void crateParameterSetPerformed(ActionEvent evt) {
        System.out.println("Set crate parameter: "+getCrateValue()+" "+getChannelValue()+" "+getParameterName());
        if(api==null) return;
        JOptionPane.showMessageDialog(null,"Crate set not implemented");
    }

    private void cardParameterSetPerformed(ActionEvent evt) {
        System.out.println("Set card parameter: "+getCrateValue()+" "+getChannelValue()+" "+getParameterName());
        if(api==null) return;
        JOptionPane.showMessageDialog(null,"Card set not implemented");
    }

    private void channelParameterGetPerformed(ActionEvent evt) {
        System.out.println("Get channel: "+getCrateValue()+" "+getChannelValue()+" "+getParameterName());
        if(api==null) return;
        // Two separate IPC calls fetch the same parameter, first as text and then as a float, and
        // each call re-reads crate, channel and parameter from the form.
        String value=api.ddcGetChannelParameterString(getCrateValue(), getChannelValue(), getParameterName());
        valueText.setText(value);
        float valueFloat=api.ddcGetChannelParameterFloat(getCrateValue(), getChannelValue(), getParameterName());
        // The float is wrapped in parentheses, so a reading of 3.5f is shown as "(3.5)" above the
        // string form.
        valueFloatText.setText("("+valueFloat+")");
        return;
    }

    private void cardParameterGetPerformed(ActionEvent evt) {
        System.out.println("Get card: "+getCrateValue()+" "+getChannelValue()+" "+getParameterName());
        if(api==null) return;
        // Card lookups pass the channel field's value as the second argument, the same value the
        // channel get uses.
        String value=api.ddcGetCardParameterString(getCrateValue(), getChannelValue(), getParameterName());
        valueText.setText(value);
        float valueFloat=api.ddcGetCardParameterFloat(getCrateValue(), getChannelValue(), getParameterName());
        valueFloatText.setText("("+valueFloat+")");
        return;
    }

    private void crateParameterGetPerformed(ActionEvent evt) {
        // Crate lookups ignore the channel field, and they log and send only the crate and the
        // parameter name.
        System.out.println("Get crate: "+getCrateValue()+" "+getParameterName());
        if(api==null) return;
        String value=api.ddcGetCrateParameterString(getCrateValue(), getParameterName());
        valueText.setText(value);
        float valueFloat=api.ddcGetCrateParameterFloat(getCrateValue(), getParameterName());
        valueFloatText.setText("("+valueFloat+")");
        return;
    }

    private void hardResetActionPerformed(ActionEvent evt) {
        // The checkbox picks the target. When it is checked, one call resets every channel of the
        // crate; when it is not, only the channel typed in is reset.
        if(allChannelCheck.isSelected()) {
            System.out.println("Hard reset all: "+getCrateValue());
            if(api==null) return;
            api.ddcHardResetAll(getCrateValue());
        }
        else {
            System.out.println("Hard reset: "+getCrateValue()+" "+getChannelValue());
            if(api==null) return;
            api.ddcHardReset(getCrateValue(), getChannelValue());
        }
        return;
    }

    /**
     * Sends the crate and whatever code getNewState returns for the New State combo to
     * ddcLoadConfiguration.
     */
    private void loadConfigActionPerformed(ActionEvent evt) {
        System.out.println("Load configuration: "+getCrateValue()+" "+getNewState());
        if(api==null) return;
        api.ddcLoadConfiguration(getCrateValue(), getNewState());
    }

    private void changeStateActionPerformed(ActionEvent evt) {
        // getNewState returns -1 for any text other than ON, OFF and STANDBY. The early return
        // keeps that code from reaching either api call.
        short state=getNewState();
        if(state<0) return; // Wrong state code
        if(allChannelCheck.isSelected()) {
            System.out.println("Change state all: "+getCrateValue()+" "+state);
            if(api==null) return;
            api.ddcChangeStateAll(getCrateValue(), state);
        }
        else {
            System.out.println("Change state: "+getCrateValue()+" "+getChannelValue()+" "+state);
            if(api==null) return;
            api.ddcChangeState(getCrateValue(), getChannelValue(), state);
        }
        return;
    }

    private void allChannelsStateChanged(ChangeEvent evt) {

        // A ChangeListener also fires on rollover and press, so the handler reads the model's
        // selected flag each time instead of toggling. This keeps the channel field disabled
        // exactly while the box is checked.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        ButtonModel model = checkBox.getModel();
        boolean buttonStatus = model.isSelected();
        channelValueText.setEnabled(!buttonStatus);
    }



    // Reads the values used by get/set functions ---------------------------

    String getDataValue() {
        return dataValue;
    }

    int getCrateValue() {
        // Long.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x1A" gives 26 and
        // "010" gives 8. Empty or non-numeric text throws NumberFormatException out of the button
        // handler. The cast keeps only the low 32 bits, so 4294967297 becomes 1.
        long crate=Long.decode(crateValueText.getText()).longValue();
        return (int) crate;
    }

    short getNewState() {
        // Starts at -1, so an unmatched item yields -1, which changeStateActionPerformed rejects.
        int state=-1;
        if(stateCombo.getSelectedItem().equals("ON")) state=1;
        else if(stateCombo.getSelectedItem().equals("OFF")) state=0;
        else if(stateCombo.getSelectedItem().equals("STANDBY")) state=2;
        else System.out.println("Strange state "+stateCombo.getSelectedItem());
        return (short) state;
    }

    int getChannelValue() {
        // Parsed like the crate field, with the same hex and octal forms and the same exception on
        // bad text. The channel get, the card get and all three set handlers read it whether or
        // not All Channels is checked.
        long channel=Long.decode(channelValueText.getText()).longValue();
        return (int) channel;
    }

    String getParameterName() {
        // The combo's items all come from getParameterList, so every entry is a String.
        return (String) parameterCombo.getSelectedItem();
    }

    public String [] getParameterList() {
        // Called during construction. If any of the three list calls throws
        // ConfigurationException, the lists already read are dropped and the one-entry list below
        // is returned.
        Configuration conf=SystemInterface.getInstance().getConfigurationService();
        String [] channel, card, crate, all;
        try {
        channel=conf.listDCSChannelParams();
        card=conf.listDCSCardParams();
        crate=conf.listDCSCrateParams();

        // Channel names come first, then card names, then crate names, with no separator and no
        // removal of duplicates. For 2 channel, 1 card and 3 crate names, the array has 6 entries:
        // indices 0-1, then 2, then 3-5.
        all=new String[channel.length+card.length+crate.length];
        // j is the next free slot. It is shared across the three loops, so each list starts where
        // the previous one ended.
        int j=0;
        for(int i=0; i<channel.length;i++) all[j++]=channel[i];
        for(int i=0; i<card.length;i++) all[j++]=card[i];
        for(int i=0; i<crate.length;i++) all[j++]=crate[i];
        return all;

        }
        catch(ConfigurationException ce) {
        }
        
        // Fallback so the parameter combo still has one entry when the configuration lookup fails.
        String[] param={"LVch_Vcc"};
        return param;
    }


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox allChannelCheck;
    private javax.swing.JTextField channelValueText;
    private javax.swing.JTextField crateValueText;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JComboBox parameterCombo;
    private javax.swing.JComboBox stateCombo;
    private javax.swing.JTextField valueFloatText;
    private javax.swing.JTextField valueText;
    // End of variables declaration//GEN-END:variables
    
}
