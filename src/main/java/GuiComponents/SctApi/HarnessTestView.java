/*
 * Builds a Swing panel that tests the cable harnesses on one ROD over two select lines (0 and 1)
 * and shows the results. The constructor asks the configuration service which of 8 harness slots
 * have a MUR, packs the found slot numbers into m_harnessList, and maps each harness's 6 doglegs
 * to power-supply channels. createTabs then builds, for each found harness, a summary table, two
 * DAQ sampling tables and two DCS parameter tables, each backed by a table model that appends its
 * contents to dataFile on every update. A DAQ scan classifies 24 samples on each of 12 links, a
 * DCS read checks 8 power-supply parameters per dogleg against limits, and daqDcsAnalyse compares
 * the two select lines and sets an overall verdict. The analyses share the m_daq_scanResultsTable,
 * m_dcs_scanResultsTable and m_summary_scanResults buffers, and changeSelect must run before each
 * scan so the hardware is on the line being recorded.
 */
package GuiComponents.SctApi;

import GuiComponents.System.SystemInterface;

import Sct_SctApi.Scan;
import Sct_SctApi.SctApiIPC;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.omg.CORBA.IntHolder;

import sctConf.Configuration;
import sctConf.ConfigurationException;

 
public class HarnessTestView extends javax.swing.JPanel {

    SctApiIPC api;
    SystemInterface sys;
    Configuration conf;
    /**
     * These two bounds size ps_channel and m_harnessList; with 6 doglegs a harness shows 12 DAQ
     * links (two per dogleg) and 6 DCS rows.
     */
    int maxHarnessOnROD=8;
    int maxDoglegNumberInHarness=6;
    short ps_state=2;  // 2 = STANDBY
    
    String passedFailed;
    /**
     * Set from the file-name field at construction, where the file is also truncated; every table
     * model then appends a block to it on each update.
     */
    String dataFile;
    /**
     * The property $SCT_DAQ_ROOT, else the environment variable SCT_DAQ_ROOT, else the default; the
     * saved data path is built under this root.
     */
    String sct_daq_root = System.getProperty("$SCT_DAQ_ROOT",System.getenv().getOrDefault("SCT_DAQ_ROOT","/atlasdata/nfsroot73/home/daquser/Release3_branch/SctRodDaq"));

    /**
     * One holder reused for each slot lookup, so after the loop it keeps the MUR of the last slot
     * that was found.
     */
    IntHolder murID;
    /**
     * All three start at 0, and the constructor's harness lookup uses these zero values; the text
     * fields change them later only for scans and BOC settings.
     */
    int m_partition=0,m_crate=0,m_rod=0;
    int m_select=-1; // To avoid switching select unnecessarily. -1 means unknown state
    /**
     * m_harnessList holds the real slot numbers of found harnesses, packed from index 0, and
     * m_harnessMax counts them; everywhere else a harness index h means a position in this list,
     * not a slot number.
     */
    int m_harnessList[],m_harnessMax=0;
    /**
     * The Rx value is written into every saved DAQ and summary header, even while the field still
     * shows "?", so the file reports this default until the user enters a value.
     */
    int m_rxThreshold=128;
    int m_txCurrent=160;
    /**
     * Raw scan result indexed [sample][link]; the analysis reads 24 samples for each of 12 links,
     * each stored as a character code.
     */
    short[][] m_daq_scanResults;
    float[][] m_dcs_scanResults;
    /**
     * Rows 0 to 23 hold one letter per sample and row 24 holds the link's verdict; the same array
     * is returned after every scan, which works only because the table models copy its elements.
     */
    String[][] m_daq_scanResultsTable;
    /**
     * One row per power-supply parameter plus a final PASS/FAIL/TRIP row, with one column per
     * dogleg.
     */
    String[][] m_dcs_scanResultsTable;
    /**
     * Indexed [harness][test][dogleg], where test 0 and 1 are the DAQ results for select 0 and 1,
     * 2 and 3 the DCS results, 4 the select 0 versus select 1 comparison and 5 the overall result.
     */
    String[][][] m_summary_scanResults;
   
    /**
     * This list, the short names below and the rows of psChannelParametersLimits are parallel by
     * index: the DCS tables, the renderer and the limit checks all use the same position to refer
     * to one parameter.
     */
    String[] psChannelParametersList={"LVchStat","LVch_Icc","LVch_Idd","LVchVCSI","LVchPINI","MOch_Tm0","MOch_Tm1","HVchCurr"};
    String[] psChannelParametersList_short={"Status","Icc","Idd","VCSI","PINI","Tm0","Tm1","HVCu"};
    /**
     * Both bounds are inclusive: an Icc reading of 55 or 115 passes, 54.9 or 115.1 fails.
     */
    float[][] psChannelParametersLimits= // Low value and high value for each parameter
     { 
       {-999999,999999}, // LVchStat (ON/OFF : any value accepted)
       {55,115},   // LVch_Icc
       {175,245},  // LVch_Idd
       {1.8f,2.4f},// LVchVCSI
       {0.2f,0.6f},// LVchPINI
       {20,30},    // MOch_Tm0
       {5,15},     // MOch_Tm1
       {500,570}, // HVchCurr
     };
    /**
     * Each translateToPowerSupply call overwrites these shared holders, so they keep the partition
     * and crate of the last dogleg mapped; getPSCrate hands that one crate to every power-supply
     * command.
     */
    IntHolder ps_partition, ps_crate;
    /**
     * Indexed [packed harness index][dogleg 0..5], in the same order as m_harnessList.
     */
    IntHolder[][] ps_channel;

    int selectLine=2;
    String[] psChannelParameterList;
   
    float[][] dcs_scanResults_select0Harness0;
    float[][] dcs_scanResults_select0Harness1;
    float[][] dcs_scanResults_select1Harness0;
    float[][] dcs_scanResults_select1Harness1;
    Boolean dcsScanCompletedSelect0Harness0=Boolean.FALSE;
    Boolean dcsScanCompletedSelect0Harness1=Boolean.FALSE;
    Boolean dcsScanCompletedSelect1Harness0=Boolean.FALSE;
    Boolean dcsScanCompletedSelect1Harness1=Boolean.FALSE;

    // Variables declaration
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel panelForLabels;
    private javax.swing.JLabel partitionLabel;
    private javax.swing.JLabel crateLabel;
    private javax.swing.JLabel rodLabel;
    private javax.swing.JLabel harnessMaxLabel;
    private javax.swing.JLabel rxLabel;
    private javax.swing.JLabel txLabel;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JTextField partitionValue;
    private javax.swing.JTextField crateValue;
    private javax.swing.JTextField rodValue;
    private javax.swing.JTextField harnessMaxValue;
    private javax.swing.JTextField rxThValue;
    private javax.swing.JTextField txCurrentValue;
    private javax.swing.JTextField fileNameValue;
    private javax.swing.JTabbedPane jTabbedPaneTest;
    private javax.swing.JPanel panelForClose;
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel summaryHarnessPanel;
    private javax.swing.JButton performHarnessTestButton;
    private javax.swing.JScrollPane[] summaryScrollPanelForTable;
    private javax.swing.JTable[] summaryHarnessTable;
    private HarnessTestsSummaryTableModel[] summaryHarnessTableModels;
    private javax.swing.JTabbedPane jTabbedPaneDAQData;
    private javax.swing.JPanel[] daqHarnessPanels;
    private javax.swing.JPanel[] daqPanelForLabels;
    private javax.swing.JLabel[] daqSelectLineLabel;
    private javax.swing.JComboBox[] daqSelectLineChoices;
    private javax.swing.JButton[] performDAQScanButton;
    private javax.swing.JScrollPane[] daqScrollPanelForTable_Select0;
    private javax.swing.JTable[] daqHarnessTable_Select0;
    private SamplingDataTableModel[] daqHarnessTableModels_Select0;
    private javax.swing.JPanel[] daqPanelForSecondTable;
    private javax.swing.JScrollPane[] daqScrollPanelForTable_Select1;
    private javax.swing.JTable[] daqHarnessTable_Select1;
    private SamplingDataTableModel[] daqHarnessTableModels_Select1;
    private javax.swing.JTabbedPane jTabbedPaneDCSData;
    private javax.swing.JPanel[] dcsHarnessPanels;
    private javax.swing.JScrollPane[] dcsScrollPanelForTable_Select0;
    private javax.swing.JTable[] dcsHarnessTable_Select0;
    private DCSDataTableModel[] dcsHarnessTableModels_Select0;
    private javax.swing.JPanel[] dcsPanelForSecondTable;
    private javax.swing.JScrollPane[] dcsScrollPanelForTable_Select1;
    private javax.swing.JTable[] dcsHarnessTable_Select1;
    private DCSDataTableModel[] dcsHarnessTableModels_Select1;
    private javax.swing.JPanel[] dcsPanelForLabels;
    private javax.swing.JLabel[] stateTransitionLabel;
    private javax.swing.JComboBox[] transitionStateChoices;
    private javax.swing.JButton[] changePSStateButton;
    private javax.swing.JLabel[] dcsSelectLineLabel;
    private javax.swing.JComboBox[] dcsSelectLineChoices;
    private javax.swing.JButton[] performDCSScanButton;
    
    
    /**
     * Finds the harnesses on the ROD, maps their doglegs to power-supply channels, builds the tabs
     * and starts a fresh data file; the mapping must finish before initComponents because
     * createTabs sizes everything from m_harnessMax.
     */
    public HarnessTestView(SctApiIPC api) {
        super();
        this.api = api;
       
        murID = new IntHolder();
        ps_partition = new IntHolder();
        ps_crate = new IntHolder();
        // The holders are allocated before the lookup because translateToPowerSupply fills them in
        // place rather than returning values.
        ps_channel = new IntHolder [maxHarnessOnROD][maxDoglegNumberInHarness];
        for (int harness=0; harness<maxHarnessOnROD; harness++) {
            for (int dogleg=0; dogleg<maxDoglegNumberInHarness; dogleg++) {
                ps_channel[harness][dogleg] = new IntHolder(); 
            }
        } 
        // Empty until the first DAQ scan replaces it with the api's result.
        m_daq_scanResults = new short[0][0];
        m_daq_scanResultsTable= new String[25][12];
        m_dcs_scanResults = new float[psChannelParametersList.length][maxDoglegNumberInHarness];
        m_dcs_scanResultsTable= new String[psChannelParametersList.length+1][maxDoglegNumberInHarness];

        for (int line=0; line< 25; line++) {
            for (int channel=0; channel<12; channel++) {
                m_daq_scanResultsTable[line][channel]="?";
            }
        }

        //Determine the parameters of each harness attached to the ROD and create an array of harness#
        sys=SystemInterface.getInstance();
        conf=sys.getConfigurationService();

        // Example: if only slots 0, 2 and 5 answer, m_harnessList becomes {0,2,5,0,0,0,0,0},
        // m_harnessMax is 3, and rows 0 to 2 of ps_channel hold those harnesses' channels.
        m_harnessMax=0;
        m_harnessList= new int[maxHarnessOnROD];

        if (conf!=null) {
            for (int har=0; har<maxHarnessOnROD; har++) {
                try {
                    System.out.println("part " + m_partition + " crate " + m_crate + " rod " + m_rod + " harness "+ har );
                    // A ConfigurationException here means the slot has no MUR, and the slot is
                    // skipped.
                    conf.getMapRODMUR( m_partition, m_crate, m_rod, har,murID);
                    System.out.println(" harness " + har + " MUR " + murID.value);
                    // The slot is counted as soon as the MUR lookup succeeds, before any of its
                    // dogleg mappings run.
                    m_harnessList[m_harnessMax]=har;
                    m_harnessMax++;
                    for (int ch=1; ch<=maxDoglegNumberInHarness; ch++) {  // 6 dogleg per Harness 
                        // Doglegs are numbered 1 to 6 for the configuration service but stored
                        // 0-based, so dogleg ch goes into column ch-1.
                        conf.translateToPowerSupply(murID.value, ch, ps_partition, ps_crate,ps_channel[m_harnessMax-1][ch-1]);
                        System.out.println("Map for harness "+ har +" chan "+ ch + "ps chan " + ps_channel[m_harnessMax-1][ch-1].value);
                    }
                } catch(ConfigurationException e) {
                    System.out.println("No MUR at harness "+har);
                }
            }
        } else {
            JOptionPane.showMessageDialog(null,"Unable to connect to the configuration service");
        }
        passedFailed="?"; 
        // initComponents must run before dataFile is read, because it is what fills the file-name
        // field with the default path.
        initComponents(); 
        
            
        dataFile=fileNameValue.getText();
        File file= new File(dataFile);
        //Create a new file to save data 
        try {
            // Opening with append set to false empties any existing file, so each view starts its
            // own record; later writes from the models append to it.
            BufferedWriter out= new BufferedWriter (new FileWriter(dataFile, false));  
            out.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,"Failed to Open File? "+file.getPath());
        }
        
        modifyComponents();
    }

    /**
     * Builds the panel with no api and no configuration lookup, so m_harnessMax stays 0 and the
     * tabs start with no harnesses.
     */
    public HarnessTestView() {
        super();
        
        initComponents();
        
        modifyComponents();
        
    }
    
    /**
     * Called as the last step of both constructors; its body is empty.
     */
    public void modifyComponents() {
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        topPanel= new javax.swing.JPanel();
        panelForLabels= new javax.swing.JPanel();
        partitionLabel= new javax.swing.JLabel();
        crateLabel= new javax.swing.JLabel();
        rodLabel= new javax.swing.JLabel();
        harnessMaxLabel= new javax.swing.JLabel();
        rxLabel= new javax.swing.JLabel();
        txLabel= new javax.swing.JLabel();
        fileNameLabel= new javax.swing.JLabel();

        partitionValue= new javax.swing.JTextField();
        crateValue= new javax.swing.JTextField();
        rodValue= new javax.swing.JTextField();
        harnessMaxValue= new javax.swing.JTextField();
        rxThValue= new javax.swing.JTextField();
        txCurrentValue= new javax.swing.JTextField();
        fileNameValue= new javax.swing.JTextField();
      
        
        panelForClose= new javax.swing.JPanel();
        closeButton= new javax.swing.JButton();

        
        jTabbedPaneTest= new javax.swing.JTabbedPane();
        jTabbedPaneDAQData= new javax.swing.JTabbedPane();
        jTabbedPaneDCSData= new javax.swing.JTabbedPane();
        
        setLayout(new java.awt.BorderLayout());

        // BOTTOM PANEL
        add(panelForClose, java.awt.BorderLayout.SOUTH);
        panelForClose.setOpaque(false);
        panelForClose.add(closeButton);
        
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonPerformed(evt);
            }
        });
      
        // TOP PANEL
        add(topPanel, java.awt.BorderLayout.NORTH);
        // The top panel stacks vertically, while the label row lays out its fields side by side.
        topPanel.setLayout(new javax.swing.BoxLayout(topPanel,javax.swing.BoxLayout.Y_AXIS ));
        topPanel.add(panelForLabels);
        panelForLabels.setLayout(new javax.swing.BoxLayout(panelForLabels,javax.swing.BoxLayout.X_AXIS ));
        
        panelForLabels.add(partitionLabel);
        partitionLabel.setText("  Partition ");
        panelForLabels.add(partitionValue);
        partitionValue.setText(Integer.toString(m_partition));
        partitionValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Integer.parseInt throws on non-numeric text before the assignment, so a bad
                // entry leaves m_partition as it was; the crate and ROD fields behave the same
                // way.
                m_partition=Integer.parseInt(partitionValue.getText());
            }
        });

        panelForLabels.add(crateLabel);
        crateLabel.setText("  Crate ");
        panelForLabels.add(crateValue);
        crateValue.setText(Integer.toString(m_crate));
        crateValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_crate=Integer.parseInt(crateValue.getText());
            }
        } );

        panelForLabels.add(rodLabel);
        rodLabel.setText("  ROD ");
        panelForLabels.add(rodValue);
        rodValue.setText(Integer.toString(m_rod));
        rodValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_rod=Integer.parseInt(rodValue.getText());
            }
        } );

        panelForLabels.add(harnessMaxLabel);
        harnessMaxLabel.setText("  HarnessMax ");
        panelForLabels.add(harnessMaxValue);
        harnessMaxValue.setText(Integer.toString(m_harnessMax));
        harnessMaxValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Changing the harness count rebuilds every tab from scratch and resets the
                // summary to "?". The count indexes m_harnessList, which has 8 entries, so it must
                // lie between 0 and 8.
                m_harnessMax=Integer.parseInt(harnessMaxValue.getText());
                createTabs(m_harnessMax);
            }
        } );
        
        panelForLabels.add(rxLabel);
        rxLabel.setText("  Rx Threshold ");
        panelForLabels.add(rxThValue);
        rxThValue.setText("?");
        rxThValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The threshold is stored and sent only when an api exists. For each found slot s
                // it goes to BOC channels 6s to 6s+5, so slot 2 covers channels 12 to 17.
                if (api !=null) {
                    m_rxThreshold=Integer.parseInt(rxThValue.getText());
                    for (int h=0; h<m_harnessMax; h++) {
                        for (int ch=m_harnessList[h]*6; ch< (m_harnessList[h]+1)*6; ch++) {
                            api.modifyBOCParam(m_partition, m_crate, m_rod, ch, BocDiagnostics.RX_THRESHOLD, m_rxThreshold);  
                        }
                    }     
                };
            }
        } ); 
        
        panelForLabels.add(txLabel);
        txLabel.setText("  Tx Current ");

        panelForLabels.add(txCurrentValue);
        txCurrentValue.setText("?");
        txCurrentValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Unlike the Rx handler, the current is stored even without an api and is sent to
                // the same 6 channels per slot when one exists.
                m_txCurrent=Integer.parseInt(txCurrentValue.getText());
                if (api !=null) {
                    for (int h=0; h<m_harnessMax; h++) {
                        for (int ch=m_harnessList[h]*6; ch< (m_harnessList[h]+1)*6; ch++) {
                            api.modifyBOCParam(m_partition, m_crate, m_rod, ch, BocDiagnostics.TX_CURRENT, m_txCurrent);  
                        }
                    }     
                };
            }
        } ); 
        
        panelForLabels.add(fileNameLabel);
        fileNameLabel.setText("  FileName ");
        panelForLabels.add(fileNameValue);

        // Default data file name built from the current date and time
        java.util.Date today = new java.util.Date();
        // java.util.Date returns a zero-based month and a year counted from 1900, and these raw
        // values go into the name unpadded.
        String date=today.getDate()+"_"+today.getMonth()+"_"+today.getYear()+"_"+ today.getHours()+"."+today.getMinutes()+"."+today.getSeconds();
        String pathname= sct_daq_root + "/saved_data/"+"harnessData_"+ date +".txt";
        fileNameValue.setText(pathname);
        
        // CREATE JTABBEDPANELS THAT MUST HAVE NEW CONTENTS /TABS WHEN HARNESSMAX IS CHANGED
        createTabs(m_harnessMax);
     }
    
    
    /**
     * Rebuilds the summary, DAQ and DCS tab groups for the given number of harnesses, giving tab i
     * to packed harness i. Both callers pass m_harnessMax, so the DCS arrays sized from the
     * parameter match the others sized from the field.
     */
    private void createTabs(int harnessMax) {
       

        //========================
        // CREATE SUMMARY TAB
        //========================
       
        m_summary_scanResults= new String[m_harnessMax][6][6];
        for (int h=0; h<m_harnessMax; h++) {
            for (int l=0; l<6; l++) {
                for (int r=0; r<6; r++) {
                    m_summary_scanResults[h][l][r]="?";
                }   
            }    
        }
        // Re-adding to CENTER is harmless because BorderLayout holds one component per region;
        // removeAll clears the tabs left from the previous harness count.
        add(jTabbedPaneTest, java.awt.BorderLayout.CENTER);
        jTabbedPaneTest.removeAll();

        summaryScrollPanelForTable   = new javax.swing.JScrollPane[m_harnessMax];
        summaryHarnessTable= new javax.swing.JTable[m_harnessMax];
        summaryHarnessTableModels = new HarnessTestsSummaryTableModel[m_harnessMax];

        summaryHarnessPanel  = new javax.swing.JPanel();
        jTabbedPaneTest.addTab("Test",summaryHarnessPanel);
        summaryHarnessPanel.setLayout(new javax.swing.BoxLayout(summaryHarnessPanel, javax.swing.BoxLayout.Y_AXIS));
        summaryHarnessPanel.setPreferredSize(new java.awt.Dimension(150,180));
        /// ADD THE BUTTON AND ACTION TO DO THE TESTS AT ONCE FOR EACH HARNESS
        performHarnessTestButton= new javax.swing.JButton();
        summaryHarnessPanel.add(performHarnessTestButton, java.awt.BorderLayout.CENTER);
        performHarnessTestButton.setText("Perform Harness Test");
        performHarnessTestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doTestsForAllHarnesses();
            }
        } );        

        for (int h=0; h<m_harnessMax; h++) {
            summaryScrollPanelForTable[h]=new javax.swing.JScrollPane();
            summaryHarnessPanel.add(summaryScrollPanelForTable[h], java.awt.BorderLayout.CENTER);
            
            summaryHarnessTable[h]= new javax.swing.JTable();
            summaryScrollPanelForTable[h].setViewportView(summaryHarnessTable[h]);
	
            summaryHarnessTable[h].setFont(new java.awt.Font("Monospaced",java.awt.Font.PLAIN,12));
 
            String[] columnsNames={"Harness ","DAQ Select 0","DAQ Select 1","DCS Select 0","DCS Select 1","DCS S0vsS1","RESULTS"};
            columnsNames[0]=columnsNames[0]+m_harnessList[h];
            // The one-argument newData hands the model the same array as m_summary_scanResults[h],
            // so the model and the analyses share it; this first load is not written to the file.
            summaryHarnessTableModels[h]= new HarnessTestsSummaryTableModel(this,m_harnessList[h],columnsNames);
            summaryHarnessTableModels[h].newData(m_summary_scanResults[h]);
            summaryHarnessTable[h].setModel(summaryHarnessTableModels[h]);
            // Each table gets its own renderer instance, registered for String cells.
            changeSummaryTableCellsColor(summaryHarnessTable[h]);
        }

        //========================
        // CREATE DAQ TAB
        //========================
        jTabbedPaneTest.addTab("DAQ Data",jTabbedPaneDAQData);
        jTabbedPaneDAQData.removeAll();
        
        // THE TABLES AND CONTENT DEPEND ON HARNESMAX, SO DEFINED DINAMICALLY
        daqHarnessPanels    = new javax.swing.JPanel[m_harnessMax];
        daqPanelForLabels   = new javax.swing.JPanel[m_harnessMax];
        daqSelectLineLabel   = new javax.swing.JLabel[m_harnessMax];
        daqSelectLineChoices     = new javax.swing.JComboBox[m_harnessMax];
        performDAQScanButton= new javax.swing.JButton[m_harnessMax];

        
        daqScrollPanelForTable_Select0   = new javax.swing.JScrollPane[m_harnessMax];
        daqHarnessTable_Select0= new javax.swing.JTable[m_harnessMax];
        daqHarnessTableModels_Select0 = new SamplingDataTableModel[m_harnessMax];
 
        daqPanelForSecondTable  = new javax.swing.JPanel[m_harnessMax];
        daqScrollPanelForTable_Select1   = new javax.swing.JScrollPane[m_harnessMax];
        daqHarnessTable_Select1= new javax.swing.JTable[m_harnessMax];
        daqHarnessTableModels_Select1 = new SamplingDataTableModel[m_harnessMax];

        for (int h=0; h<m_harnessMax; h++) {
            //  NEW TAB FOR HARNESS h           
            daqHarnessPanels[h] = new javax.swing.JPanel();
            jTabbedPaneDAQData.addTab("Harness "+m_harnessList[h],daqHarnessPanels[h]);

            // PANEL FOR LABEL, SELECT LINE COMBO BOX AND SCAN BUTTON
            daqPanelForLabels[h]   = new javax.swing.JPanel();
            daqHarnessPanels[h]  .setLayout(new java.awt.BorderLayout());
            daqHarnessPanels[h].add(daqPanelForLabels[h],java.awt.BorderLayout.NORTH);
            daqPanelForLabels[h]  .setLayout(new javax.swing.BoxLayout(daqPanelForLabels[h],javax.swing.BoxLayout.X_AXIS ));

            daqSelectLineLabel[h]  = new javax.swing.JLabel();
            daqPanelForLabels[h].add(daqSelectLineLabel[h]);
            daqSelectLineLabel[h].setText("  Select Line  ");
            daqSelectLineChoices[h]    = new javax.swing.JComboBox();
            daqPanelForLabels[h].add(daqSelectLineChoices[h]);
            daqSelectLineChoices[h].setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Normal + Redundant", "Normal", "Redundant" }));  
            performDAQScanButton[h]= new javax.swing.JButton();
            daqPanelForLabels[h].add(performDAQScanButton[h]);
            performDAQScanButton[h].setText("Perform DAQ scan");
            performDAQScanButton[h].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The button sits on the selected tab, and tabs were added in harness order,
                    // so the selected index is the packed harness index of this button.
                    int tabNumber=jTabbedPaneDAQData.getSelectedIndex();
                    String selectLine = (String)daqSelectLineChoices[tabNumber].getSelectedItem();          
                    if (selectLine.equals("Normal")) {
                        changeSelect(0);
                        // The select line is switched before the scan so that the samples come
                        // from the line whose table they are written to.
                        daqHarnessTableModels_Select0[tabNumber].newData(probeScanHarnessWithTrigger(tabNumber,(short) 0),dataFile,getTimeStamp());
                    } else if (selectLine.equals("Redundant")) {
                        changeSelect(1);
                        daqHarnessTableModels_Select1[tabNumber].newData(probeScanHarnessWithTrigger(tabNumber,(short) 1),dataFile,getTimeStamp());;
                    } else if (selectLine.equals("Normal + Redundant")) {

                        // In combined mode the select-0 scan runs and is stored first, then the
                        // line switches and the select-1 scan runs.
                        changeSelect(0);
                        daqHarnessTableModels_Select0[tabNumber].newData(probeScanHarnessWithTrigger(tabNumber,(short) 0),dataFile,getTimeStamp());
                    
                        changeSelect(1);
                        daqHarnessTableModels_Select1[tabNumber].newData(probeScanHarnessWithTrigger(tabNumber,(short) 1),dataFile,getTimeStamp()); 
                    }
                  
                }
            } );

            // 1 TABLE WITH 12 LINES (ROD CHANNELS) AND 25 COLUMNS (SAMPLING POINTS AND RESULT)
            daqHarnessPanels[h].setPreferredSize(new java.awt.Dimension(850,550));
            daqScrollPanelForTable_Select0[h]=new javax.swing.JScrollPane();
            daqHarnessPanels[h].add(daqScrollPanelForTable_Select0[h], java.awt.BorderLayout.CENTER);
            daqHarnessTable_Select0[h]  = new javax.swing.JTable();
            daqScrollPanelForTable_Select0[h].setViewportView(daqHarnessTable_Select0[h]);
            daqHarnessTable_Select0[h].setFont(new java.awt.Font("Monospaced",java.awt.Font.PLAIN,12)); 
            // The last argument is only the select number shown in the header and written to the
            // file; the model itself starts with "?" in every cell.
            daqHarnessTableModels_Select0[h] = new SamplingDataTableModel(this,m_harnessList[h],0);
            daqHarnessTable_Select0[h].setModel(daqHarnessTableModels_Select0[h]);
            changeDAQTableCellsColor(daqHarnessTable_Select0[h]);

 
            // ANOTHER TABLE JUST BELOW THE FIRST
            daqPanelForSecondTable[h]  = new javax.swing.JPanel();
            daqHarnessPanels[h].add(daqPanelForSecondTable[h],java.awt.BorderLayout.SOUTH);
            daqPanelForSecondTable[h]  .setLayout(new java.awt.BorderLayout());
            daqPanelForSecondTable[h]  .setPreferredSize(new java.awt.Dimension(550,250));
            daqScrollPanelForTable_Select1[h]=new javax.swing.JScrollPane();
            daqPanelForSecondTable[h].add(daqScrollPanelForTable_Select1[h],java.awt.BorderLayout.CENTER);
            daqHarnessTable_Select1[h]  = new javax.swing.JTable();
            daqScrollPanelForTable_Select1[h].setViewportView(daqHarnessTable_Select1[h]);
            daqHarnessTable_Select1[h].setFont(new java.awt.Font("Monospaced",java.awt.Font.PLAIN,12)); 
            daqHarnessTableModels_Select1[h] = new SamplingDataTableModel(this,m_harnessList[h],1);
            daqHarnessTable_Select1[h].setModel(daqHarnessTableModels_Select1[h]);
            changeDAQTableCellsColor(daqHarnessTable_Select1[h]);

        } 
 
        //========================
        // CREATE DCS TAB
        //========================
        jTabbedPaneTest.addTab("DCS Data",jTabbedPaneDCSData);
        jTabbedPaneDCSData.removeAll();
        
        // THE TABLES AND CONTENT DEPEND ON HARNESMAX, SO DEFINED DINAMICALLY

        dcsHarnessPanels    = new javax.swing.JPanel[harnessMax]; 
 
        dcsScrollPanelForTable_Select0   = new javax.swing.JScrollPane[harnessMax];
        dcsHarnessTable_Select0= new javax.swing.JTable[harnessMax];
        dcsHarnessTableModels_Select0 = new DCSDataTableModel[harnessMax];

        dcsPanelForSecondTable  = new javax.swing.JPanel[harnessMax];
        dcsScrollPanelForTable_Select1   = new javax.swing.JScrollPane[harnessMax];
        dcsHarnessTable_Select1= new javax.swing.JTable[harnessMax];
        dcsHarnessTableModels_Select1 = new DCSDataTableModel[harnessMax];
   
        dcsPanelForLabels =new javax.swing.JPanel[harnessMax];
        stateTransitionLabel    = new javax.swing.JLabel[harnessMax];
        transitionStateChoices     = new javax.swing.JComboBox[harnessMax];
        changePSStateButton   = new javax.swing.JButton[harnessMax];
        dcsSelectLineLabel    = new javax.swing.JLabel[harnessMax];
        dcsSelectLineChoices      = new javax.swing.JComboBox[harnessMax]; 
        performDCSScanButton = new javax.swing.JButton[harnessMax];

        for (int h=0; h<harnessMax; h++) {
            //  NEW TAB FOR HARNESS h           
            dcsHarnessPanels[h] = new javax.swing.JPanel();
            jTabbedPaneDCSData.addTab("Harness "+m_harnessList[h],dcsHarnessPanels[h]);

            dcsHarnessPanels[h].setLayout(new java.awt.BorderLayout());
            dcsHarnessPanels[h].setPreferredSize(new java.awt.Dimension(350,550));

            dcsHarnessPanels[h].setPreferredSize(new java.awt.Dimension(250,350));
            dcsScrollPanelForTable_Select0[h]=new javax.swing.JScrollPane();
            dcsHarnessPanels[h].add(dcsScrollPanelForTable_Select0[h], java.awt.BorderLayout.CENTER);
            dcsHarnessTable_Select0[h]  = new javax.swing.JTable();
            dcsScrollPanelForTable_Select0[h].setViewportView(dcsHarnessTable_Select0[h]);
            dcsHarnessTable_Select0[h].setFont(new java.awt.Font("Monospaced",java.awt.Font.PLAIN,12));
            dcsHarnessTableModels_Select0[h] = new DCSDataTableModel(this,m_harnessList[h],0);
            dcsHarnessTable_Select0[h].setModel(dcsHarnessTableModels_Select0[h]);
            changeDCSTableCellsColor(dcsHarnessTable_Select0[h]); 

            // ANOTHER TABLE JUST BELOW THE FIRST
            dcsPanelForSecondTable[h]  = new javax.swing.JPanel();
            dcsHarnessPanels[h].add(dcsPanelForSecondTable[h],java.awt.BorderLayout.SOUTH);
            dcsPanelForSecondTable[h]  .setLayout(new java.awt.BorderLayout());
            dcsPanelForSecondTable[h]  .setPreferredSize(new java.awt.Dimension(350,250));
            dcsScrollPanelForTable_Select1[h]=new javax.swing.JScrollPane();
            dcsPanelForSecondTable[h].add(dcsScrollPanelForTable_Select1[h],java.awt.BorderLayout.CENTER);
            dcsHarnessTable_Select1[h]  = new javax.swing.JTable();
            dcsScrollPanelForTable_Select1[h].setViewportView(dcsHarnessTable_Select1[h]);
            dcsHarnessTable_Select1[h].setFont(new java.awt.Font("Monospaced",java.awt.Font.PLAIN,12)); 
            dcsHarnessTableModels_Select1[h] = new DCSDataTableModel(this,m_harnessList[h],1);
            dcsHarnessTable_Select1[h].setModel(dcsHarnessTableModels_Select1[h]);
            changeDCSTableCellsColor(dcsHarnessTable_Select1[h]);

            // PANEL FOR PS STATE AND SELECT LINE CHOICES
            dcsPanelForLabels[h]   = new javax.swing.JPanel();
            dcsHarnessPanels[h].add(dcsPanelForLabels[h], java.awt.BorderLayout.NORTH);
            dcsPanelForLabels[h]  .setLayout(new javax.swing.BoxLayout(dcsPanelForLabels[h], javax.swing.BoxLayout.X_AXIS));

            // PANEL FOR STATE TRANSITIONS
            stateTransitionLabel[h]  = new javax.swing.JLabel();
            dcsPanelForLabels[h].add(stateTransitionLabel[h]);
            stateTransitionLabel[h].setText ("  Select PS State  ");
            transitionStateChoices[h]  = new javax.swing.JComboBox();
            dcsPanelForLabels[h].add(transitionStateChoices[h]);
            transitionStateChoices[h].setModel(new javax.swing.DefaultComboBoxModel(new String[] { "STANDBY", "ON", "OFF" }));
            changePSStateButton[h] = new javax.swing.JButton();
            dcsPanelForLabels[h].add(changePSStateButton[h]);
            changePSStateButton[h].setText("Change STATE");
            changePSStateButton[h].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    int tabNumber=jTabbedPaneDCSData.getSelectedIndex();
                    String psState = (String)transitionStateChoices[tabNumber].getSelectedItem();
                    int ps_desired_state=0;
                    // The power-supply state codes used are OFF 0, ON 1 and STANDBY 2; the initial
                    // 0 is replaced by one of these for each of the three combo entries.
                    if (psState.equals("ON")) ps_desired_state=1; else if (psState.equals("OFF")) ps_desired_state=0;  else if (psState.equals("STANDBY")) ps_desired_state=2;
                    changePSState(tabNumber, (short) ps_desired_state); 
                }
            } );

            // SELECT LINE CHOICE, BESIDE THE PS CHOICE
            dcsSelectLineLabel[h]  = new javax.swing.JLabel();
            dcsPanelForLabels[h].add(dcsSelectLineLabel[h]);
            dcsSelectLineLabel[h].setText("  Select Line  ");
            dcsSelectLineChoices[h]    = new javax.swing.JComboBox();
            dcsPanelForLabels[h].add(dcsSelectLineChoices[h]);
            dcsSelectLineChoices[h].setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Normal + Redundant", "Normal", "Redundant" }));  
            performDCSScanButton[h]= new javax.swing.JButton();
            dcsPanelForLabels[h].add(performDCSScanButton[h]);
            performDCSScanButton[h].setText("Perform DCS scan");
            performDCSScanButton[h].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // The DCS tabs are also in harness order, so the selected index names the
                    // packed harness.
                    int tabNumber=jTabbedPaneDCSData.getSelectedIndex();
                    // Read the selected line from the ComboBox before sending the command
                    String selectLine = (String)dcsSelectLineChoices[tabNumber].getSelectedItem();          
                    if (selectLine.equals("Normal")) {
                        changeSelect(0);
                        dcsHarnessTableModels_Select0[tabNumber].newData(readDCSData(tabNumber,(short) 0),dataFile,getTimeStamp());
                    } else if (selectLine.equals("Redundant")) {
                        changeSelect(1);
                        dcsHarnessTableModels_Select1[tabNumber].newData(readDCSData(tabNumber,(short) 1),dataFile,getTimeStamp());
                    } else if (selectLine.equals("Normal + Redundant")) {
                        changeSelect(0);
                        dcsHarnessTableModels_Select0[tabNumber].newData(readDCSData(tabNumber,(short) 0),dataFile,getTimeStamp());
                        changeSelect(1);
                        dcsHarnessTableModels_Select1[tabNumber].newData(readDCSData(tabNumber,(short) 1),dataFile,getTimeStamp());
                        // The select 0 versus 1 comparison runs only in combined mode, because it
                        // needs fresh readings from both lines.
                        daqDcsAnalyse(tabNumber); }
                }
            } );
        } 
    }
    
    /**
     * Runs one trigger probe scan on the harness at packed index harnessNumber, classifies the
     * result into m_daq_scanResultsTable and the summary, and returns that shared table. Without
     * an api it returns the table unchanged, with no scan and no analysis.
     */
    private String[][] probeScanHarnessWithTrigger(int harnessNumber, short select) { 
         if (api==null) {
            System.out.println("Error: api pointer is NULL"); 
            return m_daq_scanResultsTable;
        }
        
         // The trigger and scan settings are passed to the api as they stand; the analysis below
         // expects 24 sample rows in the result.
         Scan scan= api.createScan();
         scan.getTrigger1().doubleL1A((short)10);
         scan.configure((short)20, 0.0, 24.0, 1.0);
         try {
            // The api receives the real slot number taken from m_harnessList, not the packed
            // index.
            m_daq_scanResults = api.probeScanHarnessWithTrigger(m_partition,m_crate, m_rod, scan, m_harnessList[harnessNumber]);
         } catch (java.lang.NumberFormatException e ) {
            // On this exception m_daq_scanResults keeps its earlier contents, and the analysis
            // below still runs on them.
            JOptionPane.showMessageDialog(null,"Failed to interpet harness value");  
         }
         harnessDAQTestAnalyse(harnessNumber,select);
         // The caller's model copies this array, so the next scan can reuse it.
         return m_daq_scanResultsTable;    
    }
    
    /**
     * Sends the requested state to all 6 dogleg channels of the packed harness, all on the crate
     * held by ps_crate; without an api nothing is sent.
     */
    private void changePSState(int harness, short psState) {
        // Change the power supply state of the 6 doglegs of the harness

        if (api==null) {
            System.out.println("Error: api pointer is NULL"); 
            return;
        }

        for (int ch=0;ch<maxDoglegNumberInHarness;ch++){
            System.out.println("Requesting PS state change: "+ getPSCrate().value+" "+ getPSChannel(harness,ch).value+" "+ psState);
            // request power supply state change
            api.ddcChangeState(getPSCrate().value,getPSChannel(harness,ch).value,psState);
        } 
    }
    
    /**
     * Switches every harness in the power-supply crate to select 0 or 1 in a single request.
     */
    private void changeSelect(int select0or1) {
        //change Select (0->normal, 1->redundant)
        boolean selectRedundant=false;
        if (select0or1==1) selectRedundant=true; else selectRedundant=false;

        if (api==null) {
            System.out.println("Error: api pointer is NULL"); 
            return;
        }
        // m_select starts at -1, so the first call always sends; later calls for the line already
        // set return without any api traffic.
        if (select0or1==m_select) {
            System.out.println("changeSelect: select already set to "+select0or1+". No action taken.");
            return;
        }

        // Modify timeout of Multiple command
        short savedTimeout_PS=api.ddcGetMultipleTimeout();
        short requestedTimeout_PS=60;
        api.ddcSetMultipleTimeout(requestedTimeout_PS);
        System.out.println("changeSelect: Requesting Select "+select0or1+" Timeout "+requestedTimeout_PS);

        // request selection to all harnesses
        api.setSelectAllInCrate(getPSCrate().value,selectRedundant);

        // Set timeout back as it was
        api.ddcSetMultipleTimeout(savedTimeout_PS);
        // m_select is recorded only after the request has been issued, so an early return leaves
        // the cached line unchanged.
        m_select=select0or1;
    }
    
    
    /**
     * Reads all 8 parameters for each of the 6 doglegs of a packed harness into m_dcs_scanResults,
     * then formats and judges them through harnessDCSTestAnalyse; returns the shared string table,
     * or returns it unchanged when there is no api.
     */
    private String[][] readDCSData(int harnessNumber, short select) {
       if (api==null) {
           System.out.println("Error: api pointer is NULL"); 
           return m_dcs_scanResultsTable;
       }

       for (int ch=0; ch<maxDoglegNumberInHarness; ch++){  
           System.out.println("DOGLEG N = " + ch);
           for (int ind=0; ind<psChannelParametersList.length;ind++) {   
                System.out.println("  Parameter: " + psChannelParametersList[ind] + " channel "+ getPSChannel(harnessNumber,ch).value); 
                // One api call per parameter per dogleg, so 48 reads per harness, stored as
                // [parameter][dogleg].
                m_dcs_scanResults[ind][ch] =api.ddcGetChannelParameterFloat(getPSCrate().value,getPSChannel(harnessNumber,ch).value, psChannelParametersList[ind]);
                System.out.println("  ParameterValue = " + m_dcs_scanResults[ind][ch]);
            }
        }
    
        // The analysis fills m_dcs_scanResultsTable and the summary column for this select line.
        harnessDCSTestAnalyse(harnessNumber,select);

        return m_dcs_scanResultsTable;
     
    }
    
    /**
     * Tests every harness on select 0, then every harness on select 1, so the line switches only
     * twice. Each scan and analysis appends to the data file, so each harness gets several summary
     * blocks per pass.
     */
    private void doTestsForAllHarnesses() {
        
        // All select-0 scans must come before select-1, because daqDcsAnalyse in the second loop
        // needs both DCS tables filled.
        changeSelect(0);
        for (int h=0; h<m_harnessMax; h++) {
            daqHarnessTableModels_Select0[h].newData(probeScanHarnessWithTrigger(h,(short)0),dataFile,getTimeStamp());
            dcsHarnessTableModels_Select0[h].newData(readDCSData(h,(short)0),dataFile,getTimeStamp());
            summaryHarnessTableModels[h].newData(m_summary_scanResults[h],dataFile,getTimeStamp());
        }

        changeSelect(1);    
        for (int h=0; h<m_harnessMax; h++) {
            daqHarnessTableModels_Select1[h].newData(probeScanHarnessWithTrigger(h,(short)1),dataFile,getTimeStamp());
            dcsHarnessTableModels_Select1[h].newData(readDCSData(h,(short)1),dataFile,getTimeStamp());
            // Runs after the select-1 DCS read of the same harness, when both lines have fresh
            // readings.
            daqDcsAnalyse(h);
            summaryHarnessTableModels[h].newData(m_summary_scanResults[h],dataFile,getTimeStamp());
        }
    }
    
 
    /**
     * Classifies each of 12 links from its 24 samples, then judges each dogleg's pair of links,
     * writing DAQ test row select of the summary. The raw results must hold at least 24 by 12
     * entries.
     */
    public void harnessDAQTestAnalyse(int harnessNumber, short select) {
        
        // Taking the model's array again means the writes below land in what the summary table
        // displays.
        m_summary_scanResults[harnessNumber]= summaryHarnessTableModels[harnessNumber].getData();
         
        char scanLetter='?';
	for (int channel=0; channel < 12; channel++) {
	    int countL=0,countStuck=0,countTwoClock=0,countEvent=0,countJunk=0,countZero=0,countOther=0;
            int line;
	    // When this loop ends, line equals 24, which is the verdict row used just below.
	    for (line=0; line<24; line++) {
		scanLetter = (char)m_daq_scanResults[line][channel];
                // Each sample counts toward only one tally; L and l both count as L1A, and any
                // other character counts as other.
                if (scanLetter=='L' || scanLetter=='l') countL++;
		else if (scanLetter=='1') countStuck++;
		else if (scanLetter=='2') countTwoClock++;
		else if (scanLetter=='E') countEvent++;
		else if (scanLetter=='J') countJunk++;
		else if (scanLetter=='0') countZero++;
                else countOther++;
			m_daq_scanResultsTable[line][channel]=""+scanLetter;
            }
	    // the verdict for this channel goes in the last line (24)
	    if (countZero >= 22)  {
                  m_daq_scanResultsTable[line][channel]="Dead";
            }
	    else if (countStuck >= 22) {
                m_daq_scanResultsTable[line][channel]="Stuck";   
            }
	    else if ((countStuck+countZero>=20) && countZero<=15) {
                m_daq_scanResultsTable[line][channel]="CLK";
            }
	    else if (countTwoClock >= 20) {
                m_daq_scanResultsTable[line][channel]="Clock by 2";
           }
	    else if (countEvent >= 20) {
                m_daq_scanResultsTable[line][channel]="Event";
           }
	    else if (countL >= 20) {
                m_daq_scanResultsTable[line][channel]="L1A";
           }
	    else {
                m_daq_scanResultsTable[line][channel]="Junk";
           }	
	}

        //Find if each of the datalinks in this dogleg is receiving and transmitting properly. 
	for (int dogleg = 0; dogleg < maxDoglegNumberInHarness; dogleg++) {
	    String d0 = m_daq_scanResultsTable[24][dogleg*2];
	    String d1 = m_daq_scanResultsTable[24][dogleg*2+1];  

	    String result="FAIL";
	    // On select 1 the expected pattern is CLK on the first link and L1A on the second; select
	    // 0 expects the reverse. The swapped pattern gives SWAP, and anything else stays FAIL.
	    if (select==1) {
                    if (d0=="CLK"  && d1=="L1A") result="PASS";
                    else if (d0=="L1A"  && d1=="CLK") result="SWAP";
            } else {
                    if (d0=="L1A"  && d1=="CLK") result="PASS";
                    else if (d0=="CLK"  && d1=="L1A") result = "SWAP";
            }
	    // Dead outcomes replace PASS, SWAP or FAIL.
	    if (d0=="Dead" && d1=="Dead") result = "Both Dead";
	    else if (d0=="Dead") result = "Link0 Dead";
            else if (d1=="Dead") result = "Link1 Dead";
            // The Stuck checks form a separate chain and run after the Dead checks, so if link 0
            // is Dead and link 1 is Stuck the result is Link1 Stuck.
            if (d0=="Stuck" && d1=="Stuck") result = "Both Stuck";
	    else if (d0=="Stuck") result = "Link0 Stuck";
            else if (d1=="Stuck") result = "Link1 Stuck";
 
            // select (0 or 1) is also the summary row for DAQ results.
            m_summary_scanResults[harnessNumber][select][dogleg] = result;         
	}  
        // Refreshes the summary table and appends a summary block to the data file.
        summaryHarnessTableModels[harnessNumber].newData(m_summary_scanResults[harnessNumber],dataFile,getTimeStamp());

    }
    
    /**
     * Formats the DCS readings as strings and gives each dogleg PASS, FAIL or TRIP, written both
     * to the DCS table and to summary row selectLine+2.
     */
    public void harnessDCSTestAnalyse(int harnessNumber, short selectLine) {

        m_summary_scanResults[harnessNumber]= summaryHarnessTableModels[harnessNumber].getData();

        for (int ch=0; ch<maxDoglegNumberInHarness; ch++) {
            String result="PASS";
            for (int ind=0; ind<psChannelParametersList.length;ind++) {   
                float lowVal=psChannelParametersLimits[ind][0];
                float highVal=psChannelParametersLimits[ind][1];
                // A single parameter out of range fails the dogleg; for example Idd 250 is above
                // 245.
                if (m_dcs_scanResults[ind][ch]<lowVal || m_dcs_scanResults[ind][ch]>highVal ) result="FAIL"; 
                // The status is shown as hex with a 0x prefix, and the DCS renderer relies on that
                // prefix when it parses the cell.
                if (ind==0) m_dcs_scanResultsTable[ind][ch] ="0x"+ Integer.toHexString((int)m_dcs_scanResults[ind][ch]);
                else m_dcs_scanResultsTable[ind][ch] ="" + m_dcs_scanResults[ind][ch];    
            }
            // A status with bit 0x20 set overrides PASS and FAIL; for example 0x21 gives TRIP.
            if ((((int)m_dcs_scanResults[0][ch])&0x20) == 0x20) result="TRIP";

            m_dcs_scanResultsTable[psChannelParametersList.length][ch] =result; 
            // DCS results go to summary rows 2 (select 0) and 3 (select 1).
            m_summary_scanResults[harnessNumber][selectLine+2][ch] = result;
 
        }
        summaryHarnessTableModels[harnessNumber].newData(m_summary_scanResults[harnessNumber],dataFile,getTimeStamp()); 
        
    }
    
    /**
     * Compares the select-0 and select-1 DCS tables of a packed harness parameter by parameter to
     * fill summary row 4, then combines rows 0 to 4 into row 5. Both tables must already hold
     * numbers, since "?" placeholders do not parse as floats; both callers run it only after
     * reading both lines.
     */
    public void daqDcsAnalyse(int harnessNumber) {
        // Compare each value from the select0 list and each from select1 list
           m_summary_scanResults[harnessNumber]= summaryHarnessTableModels[harnessNumber].getData();
	   String[][] select0_table=dcsHarnessTableModels_Select0[harnessNumber].getData();
	   String[][] select1_table=dcsHarnessTableModels_Select1[harnessNumber].getData(); 
    
	   if (select0_table==null || select1_table==null) {
	        System.out.println("pointer select0_table or select1_table is null. this means one select line table is empty");
            } else {
                // The outer loop runs over doglegs (6 columns); the inner loop runs over rows 1 to
                // 7, leaving out the hex status row and the P/F row.
                for (int ch=0; ch<select0_table[0].length; ch++) {
	   	    String result="PASS";

               	    for (int ind=1; ind<select0_table.length-1;ind++) { //not evaluate  not comparable the first row (string) and the last (pass/fail) 
	                float select0_number=Float.parseFloat(select0_table[ind][ch]);
	                float select1_number=Float.parseFloat(select1_table[ind][ch]);

                        float ratio=0;
                        // The two values agree when their ratio lies between 0.95 and 1.05: 100
                        // against 104 gives about 0.96 and passes, while 100 against 110 gives
                        // about 0.91 and fails. When select 1 reads 0, select 0 passes only if it
                        // lies within ±0.05.
                        if (select1_number!=0) {
                            ratio=select0_number/select1_number;
                        } else {
                            if (select0_number < -0.05 || select0_number > 0.05)
                                ratio=0;
                            else ratio=1;  // Must be 0 for both: this is a pass in fact
                        }
                        // A difference in any compared parameter fails the dogleg.
                        if (ratio>1.05 || ratio<0.95) result="FAIL";

                    } 
                    if (result != "PASS") {
                        m_summary_scanResults[harnessNumber][4][ch]="FAIL";
                    } else {
                        m_summary_scanResults[harnessNumber][4][ch]="PASS";
                    }
                }
                // Find global results for each dogleg
                for (int col=0; col<maxDoglegNumberInHarness; col++) {
                    String result="PASS";
                    for (int line=0; line<5; line++) {
                        if (m_summary_scanResults[harnessNumber][line][col] != "PASS") result="FAIL";
                    }
                    m_summary_scanResults[harnessNumber][5][col]=result;
                }
                summaryHarnessTableModels[harnessNumber].newData(m_summary_scanResults[harnessNumber],dataFile,getTimeStamp());
            }
    }
    
    /**
     * Closes the whole window, so the panel must be placed inside a Window.
     */
    private void closeButtonPerformed(java.awt.event.ActionEvent evt) {
        ((java.awt.Window)getTopLevelAncestor()).dispose();
    }
    
    public IntHolder getPSPartition() {
        return ps_partition;
    }     
    
    public IntHolder getPSCrate() {
        return ps_crate;
    }    
    
    /**
     * harness is the packed index, matching the tab order, not the slot number.
     */
    public IntHolder getPSChannel(int harness, int dogleg) {
        return ps_channel[harness][dogleg];
    } 

  
    //========================================
    // CLASS HARNESS TESTS SUMMARY
    //========================================

    static class HarnessTestsSummaryTableModel extends javax.swing.table.AbstractTableModel {
        
        /**
         * The shared [test][dogleg] summary array, shown transposed: tests become columns and
         * doglegs become rows.
         */
        String m_HarnessTestsSummaryData[][];
        String m_columnsNames[];
        int m_harness;
        private final HarnessTestView parent;

        public HarnessTestsSummaryTableModel(HarnessTestView view, int harness, String[] columnsNames) {
            super();
            parent=view;
            m_harness=harness;
            m_columnsNames=columnsNames;
        }
        /**
         * Loads data without saving it; used for the initial placeholder load.
         */
        public void newData(String[][] harnessTestsData) {
            this.m_HarnessTestsSummaryData=harnessTestsData;
            fireTableStructureChanged();
        }
        
        /**
         * Each update repaints the table and then appends a block to the data file.
         */
        public void newData(String[][] harnessTestsData,String datafile,String timestamp) {
            this.m_HarnessTestsSummaryData=harnessTestsData;
            fireTableStructureChanged();
            saveDataToFile(datafile,timestamp);
        }
        
        /**
         * Every cell value is a String, so every column reports String and the String renderer set
         * on the table colours all of them.
         */
        public Class getColumnClass(int column) {
            return this.getValueAt(0,column).getClass();
        }
        
        public String[][] getData() {
            return m_HarnessTestsSummaryData;
        }

        /**
         * Column count and row count are fixed at 7 and 6, matching the summary array's 6 tests
         * and 6 doglegs.
         */
        public int getColumnCount() {
            return 7; // 1 for dogleg# + 6 result columns
        }

        public int getRowCount() {
            return 6; // 1 line for each dogleg

        }

        /**
         * Column 0 is a dogleg label; column c shows test c-1 for dogleg row. Before any data
         * arrives every cell reads "Ptr Null".
         */
        public Object getValueAt(int row, int column) {
            String s="UNKNOWN";
            if (m_HarnessTestsSummaryData==null) {
                return ("Ptr Null");
            } else {  
                if (column==0)
                s="Dogleg "+(row+1);
                    else
                s=""+(m_HarnessTestsSummaryData[column-1][row]);
            }
            return s;
        }  
         
        
        public String getColumnName(int column) {
            return m_columnsNames[column];
        }

        /**
         * Appends a header with the harness slot, timestamp and Rx threshold, then the 7 column
         * names, then one line per dogleg with its 6 test results.
         */
        public void saveDataToFile(String datafile,String timestamp) {
           File file= new File(datafile);
           try {
               BufferedWriter out= new BufferedWriter (new FileWriter(file, true));
               out.write("---- DAQ-DCS Data Summary for harness "+m_harness);
               out.newLine();
               out.write(timestamp);
               out.write("   Rx Threshold = "+parent.m_rxThreshold);
               out.newLine();
               out.newLine();
               // "Harness N" heads the dogleg labels, then one name per data row up to RESULTS.
               for (int j=0; j<= m_HarnessTestsSummaryData.length; j++) {
                   // With 6 test rows, j runs from 0 to 6 and writes all 7 column names, the
                   // harness label first.
                   out.write(getColumnName(j)+" ");
               }
               out.newLine();
               out.newLine();
               // The array is stored [test][dogleg], so the rows of this file loop over doglegs.
               for (int i=0; i<m_HarnessTestsSummaryData[0].length; i++) {
                   out.write("Dogleg" + (i+1) + "   ");
                   for (int j=0; j< m_HarnessTestsSummaryData.length; j++) {
                        out.write(""+m_HarnessTestsSummaryData[j][i]+"  ");
                   }  
                   out.newLine();
               }
               out.newLine();
               out.newLine();
               out.close();
            } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Failed to Open File "+file.getAbsolutePath());   
            }
        }   
    }

    //========================================
    // CLASS DAQ DATA
    //========================================

    static class SamplingDataTableModel extends javax.swing.table.AbstractTableModel {

        /**
         * m_harness is the real slot number and m_selectLine the select line, both used only in
         * labels and file headers.
         */
        int m_harness;
        int m_selectLine;
        /**
         * Stored [sample column][link]: 25 columns (24 samples and the verdict) by 12 links, the
         * same layout as m_daq_scanResultsTable.
         */
        String m_harnessSamplingData[][];
        private final HarnessTestView parent;
        
        public SamplingDataTableModel(HarnessTestView view, int harness, int selectLine) {
            super();
            parent=view;
            m_harness=harness;
            m_selectLine=selectLine;
            // The array exists before the loops, so getColumnCount and getRowCount already return
            // 26 and 12 here.
            m_harnessSamplingData= new String [25][12]; 
            for (int c=0; c<this.getColumnCount()-1; c++) { // -1 skip the label column
                for (int s=0; s<this.getRowCount(); s++) {
                    m_harnessSamplingData[c][s]="?";
                }
            }
        }
        
        public Class getColumnClass(int column) {
            return this.getValueAt(0,column).getClass();
        }
        
        /**
         * Copies the incoming values element by element rather than keeping the reference, so the
         * shared scan buffer can be reused; the source must hold at least 25 by 12 entries.
         */
        public void newData(String[][] harnessSamplingData,String datafile,String timestamp) {

            for (int c=0; c<this.getColumnCount()-1; c++) { // -1 skip the label column
                for (int s=0; s<this.getRowCount(); s++) {
                    m_harnessSamplingData[c][s]=harnessSamplingData[c][s];
                }
            }
              fireTableStructureChanged();
              saveDataToFile(datafile,timestamp);
        } 
        
        public String[][] getData() {
            return m_harnessSamplingData;
        }
        
        /**
         * One more than the stored columns, to make room for the label column.
         */
        public int getColumnCount() {
            return m_harnessSamplingData.length+1; 
        }
        
        public int getRowCount() {
            return m_harnessSamplingData[0].length;
        }
        
        /**
         * Column 0 shows Ln plus the link number; column c shows stored column c-1.
         */
        public Object getValueAt(int row, int column) {
      
            if (column==0) return "Ln"+row; 
            
            return ""+ m_harnessSamplingData[column-1][row];

        }

        /**
         * Column 1 is sample 0 and column 24 is sample 23; column 25 holds the verdict and is
         * headed P/F.
         */
        public String getColumnName(int column) {
            String s="";

            if (column==0) s="Select"+m_selectLine;
            else if (column==25) s="P/F";       // This is the Pass Fail column
            else s=""+(column-1);
            return s;
        }

        /**
         * Appends a header with slot, select line, timestamp and Rx threshold, then the column
         * names, then one line per link with its 24 letters and verdict.
         */
        public void saveDataToFile(String datafile,String timestamp ) {
           File file= new File(datafile);
           try {
               BufferedWriter out= new BufferedWriter (new FileWriter(file, true));
               out.write("---- DAQ Data for harness "+m_harness+" Select Line "+m_selectLine);
               out.newLine();
               out.write(timestamp);
               out.write("   Rx Threshold = "+parent.m_rxThreshold);
               out.newLine();
               out.newLine();
               out.write(getColumnName(0)+" ");
               for (int j=1; j<= m_harnessSamplingData.length; j++) {
                   // Single-digit labels get an extra space so the header roughly lines up with
                   // the values.
                   if (j < 10 ) out.write (getColumnName(j)+"  ");
                   else out.write(getColumnName(j)+" ");
               }
               out.newLine();
               out.newLine();

               for (int i=0; i<m_harnessSamplingData[0].length; i++) {
                   // Links 0 to 9 get an extra space so the row labels have equal width.
                   if (i < 10 ) out.write("Link" + i + "   ");
                   else out.write("Link" + i + "  ");
                   for (int j=0; j< m_harnessSamplingData.length; j++) {
                     out.write(""+m_harnessSamplingData[j][i]+"  ");
                   }  
                   out.newLine();
               }
               out.newLine();
               out.newLine();
               out.close();
            } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Failed to Open File = "+file.getAbsolutePath());   
            }
        } 
    }

    //========================================
    // CLASS DCS DATA
    //========================================
    
    static class DCSDataTableModel extends javax.swing.table.AbstractTableModel {
        
        /**
         * m_harness is the real slot number and m_selectLine the select line, both used for labels
         * and file headers.
         */
        int m_harness;
        int m_selectLine;
        /**
         * Stored [parameter row][dogleg], with one extra row at the end for the P/F result.
         */
        String m_harnessDCSData[][];
        private final HarnessTestView parent;

        public DCSDataTableModel(HarnessTestView view, int harness, int selectLine) {
            super();
            parent=view;
            m_harness=harness;
            m_selectLine=selectLine;
            // With 8 parameters and 6 doglegs this gives 9 by 6, so the table shows 10 columns and
            // 6 rows.
            m_harnessDCSData= new String [view.psChannelParametersList.length+1][view.maxDoglegNumberInHarness]; // for PASS FAIL in last column
            for (int c=0; c<this.getColumnCount()-1; c++) { // -1 skip the label column
                for (int l=0; l<this.getRowCount(); l++) {
                    m_harnessDCSData[c][l]="?";;
                }
            }
        }
        /**
         * Copies 9 by 6 values from the shared DCS buffer, then repaints the table and appends to
         * the file.
         */
        public void newData(String[][] harnessDCSData,String datafile,String timestamp) {
            
            for (int c=0; c<this.getColumnCount()-1; c++) { // -1 skip the label column
                for (int l=0; l<this.getRowCount(); l++) {
                    m_harnessDCSData[c][l]=harnessDCSData[c][l];
                }
            }
            fireTableStructureChanged();
            saveDataToFile(datafile,timestamp); 
        }

        public Class getColumnClass(int column) {
            return this.getValueAt(0,column).getClass();
        }
        
        public String[][] getData() {
            return m_harnessDCSData;
        }

        /**
         * One column per stored row plus the dogleg label column.
         */
        public int getColumnCount() {
            return m_harnessDCSData.length+1; 
        }

        public int getRowCount() {
            
            return m_harnessDCSData[0].length;  // 1 line for each dogleg
        }

        public Object getValueAt(int row, int column) {
            String s="UNKNOWN";
            if (column==0)
                s="Dogleg "+(row+1) ;
            else {         
                s=""+(m_harnessDCSData[column-1][row]);   
            }
            return s;
        }
        
        /**
         * Columns 1 to 8 use the short parameter names and column 9 is P/F.
         */
        public String getColumnName(int column) {
            String s="";
            if (column==0) s="Select"+m_selectLine;
            else if (column==parent.psChannelParametersList_short.length + 1) s="P/F"; // This is the Pass Fail column
            else s=""+parent.psChannelParametersList_short[column-1];
            return s;
        }

        /**
         * Appends a header with slot, select line and timestamp (no Rx threshold), then the 10
         * column names, then one line per dogleg with 8 values and the result.
         */
        public void saveDataToFile(String datafile,String timestamp) {
           File file= new File(datafile);
           try {
               BufferedWriter out= new BufferedWriter (new FileWriter(file, true));
               out.write("---- DCS Data for harness "+m_harness+" Select Line "+m_selectLine);
               out.newLine();
               out.write(timestamp);
               out.newLine();
               out.newLine();
               out.write(getColumnName(0)+" ");
               for (int j=1; j<= m_harnessDCSData.length; j++) {
                   out.write (getColumnName(j)+" ");
               }
               out.newLine();
               out.newLine();
               for (int i=0; i<m_harnessDCSData[0].length; i++) {
                   out.write("Dogleg" + (i+1) + "   ");
                   for (int j=0; j< m_harnessDCSData.length; j++) {
                     out.write(""+m_harnessDCSData[j][i]+"  ");
                   }  
                   out.newLine();
               }
               out.newLine();
               out.newLine();
               out.close();
            } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Failed to Open File:"+file.getAbsolutePath());   
            }
        }
    }
   
    /**
     * Builds the stamp from the same java.util.Date fields as the default file name, so the month
     * is zero-based and the year is counted from 1900.
     */
    public  String getTimeStamp() {
        java.util.Date today = new java.util.Date();
        return today.getDate()+"/"+today.getMonth()+"/"+today.getYear()+"   "+today.getHours()+":"+today.getMinutes()+":"+today.getSeconds();
    }
    
    //========================================
    // RENDERER FOR DCS CELLS
    //========================================

    public void changeDCSTableCellsColor(javax.swing.JTable table) {
        
        // Each DCS table gets its own renderer holding this view, for reading the limits.
        DCSTableCellRenderer renderer= new DCSTableCellRenderer(this);
         
        try {
            // Class.forName of java.lang.String gives String.class; since every DCS cell is a
            // String, this renderer draws them all.
            table.setDefaultRenderer(Class.forName("java.lang.String"), renderer);
        } catch (java.lang.ClassNotFoundException e) {
            System.exit(0); // this class of exception should never occur
        }    
    }
    
    /**
     * Colours DCS cells: red for a tripped status, red for values outside their limits, green or
     * red for the P/F column; "?" cells are left as the base renderer draws them.
     */
    static class DCSTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {

        private final HarnessTestView parent;

        DCSTableCellRenderer(HarnessTestView view) {
            parent=view;
        }

        /**
         * The base renderer prepares the component first, and only its foreground colour is
         * changed here.
         */
        public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {     
            java.awt.Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            float a;
            String valString=(String)value;
            // Placeholders are returned before any parsing, because "?" is neither hex nor a
            // float.
            if (valString.equals("?") ) { return cellComponent;} 
            else {
            // View columns match the model: 0 is the label, 1 the hex status, 2 to 8 numeric
            // parameters and 9 the result.
            switch (column){
                case 0:
                       cellComponent.setForeground(Color.black);
                       break;
                case 1:
                       // Value is hex as 0x...: remove the first two characters before testing the trip bit 0x20
                       if((Integer.parseInt(valString.substring(2,valString.length()),16)&0x20) == 0) cellComponent.setForeground(Color.black); // No Trip: OK: Black
                       else cellComponent.setForeground(Color.red); // Trip: Not OK: Red
                       break;
                // Only the exact PASS literal is green; FAIL and TRIP are red.
                case 9:
                       if (valString.equals("PASS")) cellComponent.setForeground(Color.green);
                       else  cellComponent.setForeground(Color.red);
                       break;
                default: 
                       // Check the value against the default limits (psChannelParametersLimits)
                       a=Float.parseFloat(valString);
                       // Column c is checked against limit row c-1, so column 2 (Icc) uses 55 to
                       // 115, and a reading of 120.0 turns red.
                       if(a<parent.psChannelParametersLimits[column-1][0] || a>parent.psChannelParametersLimits[column-1][1]) cellComponent.setForeground(Color.red);
                       else cellComponent.setForeground(Color.black);
                       break;
            }
            }
            return cellComponent;
        }
    }
    
    //========================================
    // RENDERER FOR DAQ CELLS
    //========================================

    public void changeDAQTableCellsColor(javax.swing.JTable table) { 
            // Each DAQ table gets its own renderer registered for String cells, which covers every
            // DAQ cell.
            DAQTableCellRenderer renderer= new DAQTableCellRenderer(this);
         
            try {
                table.setDefaultRenderer(Class.forName("java.lang.String"), renderer);
            } catch (java.lang.ClassNotFoundException e) {
                System.exit(0); // this class of exception should never occur
            }
    }
    
    // To color "PASS" in Green, "FAIL" in Red, "Dead" in Blue and others in Black 
    static class DAQTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {

        private final HarnessTestView parent;

        DAQTableCellRenderer(HarnessTestView view) {
            parent=view;
        }
        
        /**
         * Matches by content alone, whatever the column: PASS green, FAIL red, Dead blue,
         * everything else black.
         */
        public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            java.awt.Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);            
            String valString=(String)value;
            if (valString.equals("PASS")) cellComponent.setForeground(Color.green);
            else if  (valString.equals("FAIL")) cellComponent.setForeground(Color.red);
            else if  (valString.equals("Dead")) cellComponent.setForeground(Color.blue);
            else cellComponent.setForeground(Color.black);
            return cellComponent;
        }
    }
    
    //========================================
    // RENDERER FOR SUMMARY CELLS
    //========================================

    // To color "PASS" in Green, "FAIL" in Red and others in Black
    public void changeSummaryTableCellsColor(javax.swing.JTable table) {
     
        // Each summary table gets its own renderer registered for String cells, which covers all 7
        // columns.
        SummaryTableCellRenderer renderer= new SummaryTableCellRenderer(this);

        try {
            table.setDefaultRenderer(Class.forName("java.lang.String"), renderer);
        } catch (java.lang.ClassNotFoundException e) {
            System.exit(0); // this class of exception should never occur
        }
    }
    
    /**
     * Colours summary cells by content alone; results such as SWAP, TRIP or "?" stay black.
     */
    static class SummaryTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {

        private final HarnessTestView parent;

        SummaryTableCellRenderer(HarnessTestView view) {
            parent=view;
        }

        /**
         * The dogleg label column is also checked, and since it never reads PASS or FAIL it stays
         * black.
         */
        public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            java.awt.Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);            
            String valString=(String)value;
         
            if (valString.equals("PASS")) cellComponent.setForeground(Color.green);
            else if  (valString.equals("FAIL")) cellComponent.setForeground(Color.red);
            else cellComponent.setForeground(Color.black);
            return cellComponent;
        }
    }
}
