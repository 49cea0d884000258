/*
 * A Swing panel that reads one module's configuration from a ROD, chosen by partition, crate and
 * ROD number, through an SctApiIPC connection, shows it in an InspectorPanel, and lets the user
 * overwrite one variable. The constructor stores the coordinates and API before building the form,
 * because initComponents reads them to fill the read-only header fields and to enable the buttons.
 * A fetch decodes the slot text and maps the selected bank string either to a direct SctApi
 * retrieval or to a raw read of a BankType bank. A change writes the new value the same way, then
 * re-runs the fetch so the inspector shows the result. A nested table model formats an int array
 * as a hex-dump grid.
 */
package GuiComponents.SctApi;

import GuiComponents.Inspector.InspectorPanel;

import Sct.ScanDescriptors;
import Sct.SerializableWrapper;

import SctData.ModuleConfiguration;

import Sct_SctApi.BankType;
import Sct_SctApi.SctApiException;
import Sct_SctApi.SctApiIPC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import sctConf.ABCDBasic;
import sctConf.ABCDCaldata;
import sctConf.ABCDChip;
import sctConf.ABCDConfig;
import sctConf.ABCDModule;

public class ModuleConfigurations extends JPanel implements Serializable {

	/** Creates new form ModuleConfigurations */
	public ModuleConfigurations() {
		// With this constructor api stays null, so the header shows "No API" as the slot and
		// isRODValid returns false for both buttons.
		initComponents();
		modifyComponents();
	}

	int partition, crate, rod;
	SctApiIPC api;

	public ModuleConfigurations(int p, int c, int r, SctApiIPC api_ipc) {
		partition = p;
		crate = c;
		rod = r;
		api = api_ipc;

		// The fields above must be set first, since initComponents uses them once to fill the
		// header fields and to set which buttons are enabled.
		initComponents();
		modifyComponents();
	}

	/** Accessor method for property <b>partition</b> */
	public void setPartition(int p) {
		// Only the field changes. The Partition text field, slot text and button states were set
		// during construction and are not recomputed here.
		partition = p;
	}

	void modifyComponents() {
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel2 = new JPanel();
		jLabel3 = new JLabel();
		jTextField2 = new JTextField();
		jLabel4 = new JLabel();
		jTextField3 = new JTextField();
		jLabel5 = new JLabel();
		jTextField4 = new JTextField();
		jLabel7 = new JLabel();
		jTextField6 = new JTextField();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		jLabel2 = new JLabel();
		slotText = new JTextField();
		jLabel8 = new JLabel();
		bankCombo = new JComboBox<>();
		jButton5 = new JButton();
		jPanel5 = new JPanel();
		jLabel11 = new JLabel();
		currBankLabel = new JLabel();
		jLabel12 = new JLabel();
		currSlotLabel = new JLabel();
		inspectorPanel1 = new InspectorPanel();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		varTypeCombo = new JComboBox<>();
		varValueText = new JTextField();
		changeButton = new JButton();

		setLayout(new BorderLayout());

		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.X_AXIS));

		jLabel3.setText("Partition");
		jPanel2.add(jLabel3);

		jTextField2.setEditable(false);
		jTextField2.setText(Integer.toString(getPartition()));
		jPanel2.add(jTextField2);

		jLabel4.setText("Crate");
		jPanel2.add(jLabel4);

		jTextField3.setEditable(false);
		jTextField3.setText(Integer.toString(getCrate()));
		jPanel2.add(jTextField3);

		jLabel5.setText("ROD");
		jPanel2.add(jLabel5);

		jTextField4.setEditable(false);
		jTextField4.setText(Integer.toString(getROD()));
		jPanel2.add(jTextField4);

		jLabel7.setText("Slot");
		jPanel2.add(jLabel7);

		jTextField6.setEditable(false);
		// Asks the API for the ROD's slot number. With no API the text is "No API".
		jTextField6.setText(getRODSlot());
		jPanel2.add(jTextField6);

		add(jPanel2, BorderLayout.NORTH);

		jPanel3.setLayout(new GridBagLayout());

		jPanel4.setLayout(new GridBagLayout());

		jLabel2.setText("Module Slot");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 0;
		jPanel4.add(jLabel2, gridBagConstraints1);

		slotText.setText("0");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 0.1;
		jPanel4.add(slotText, gridBagConstraints1);

		jLabel8.setText("Module bank");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		jPanel4.add(jLabel8, gridBagConstraints1);

		// These exact strings are compared with equals in both action handlers, so renaming an
		// entry changes which branch it takes.
		bankCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Physics", "Calibration", "Scan", "SctApi", "Configuration"}));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.weightx = 0.1;
		jPanel4.add(bankCombo, gridBagConstraints1);

		jButton5.setText("Get Module Configuration");
		// Computed once at construction. Nothing here enables the button again later.
		jButton5.setEnabled(isRODValid());
		jButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				getModuleConfigurationActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		jPanel4.add(jButton5, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		jPanel3.add(jPanel4, gridBagConstraints1);

		jLabel11.setText("Bank");
		jPanel5.add(jLabel11);

		currBankLabel.setText("-");
		jPanel5.add(currBankLabel);

		jLabel12.setText("Slot");
		jPanel5.add(jLabel12);

		currSlotLabel.setText("0");
		jPanel5.add(currSlotLabel);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		jPanel3.add(jPanel5, gridBagConstraints1);

		inspectorPanel1.setMinimumSize(new Dimension(50, 40));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 0.1;
		jPanel3.add(inspectorPanel1, gridBagConstraints1);

		add(jPanel3, BorderLayout.CENTER);

		jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

		jPanel1.setOpaque(false);
		jLabel1.setText("Modify variable");
		jPanel1.add(jLabel1);

		// Lists the descriptor names. The change handler converts the selected name back to a
		// number with valueFor.
		varTypeCombo.setModel(new DefaultComboBoxModel<String>(getScanDescriptorsList()));
		jPanel1.add(varTypeCombo);

		varValueText.setText("0");
		jPanel1.add(varValueText);

		changeButton.setText("Change");
		changeButton.setEnabled(isRODValid());
		changeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				changeModuleConfigurationPerformed(evt);
			}
		});

		jPanel1.add(changeButton);

		add(jPanel1, BorderLayout.SOUTH);

	}//GEN-END:initComponents

	private void getModuleConfigurationActionPerformed(ActionEvent evt) {
		getModuleConfiguration();
	}

	private void getModuleConfiguration() {
		ABCDModule theModule = null;

		// Long.decode accepts decimal, hex ("0x1f" or "#1f") and leading-zero octal, so "010"
		// gives slot 8. Text it can't parse throws NumberFormatException, which this method does
		// not catch. intValue keeps the low 32 bits.
		int sl = Long.decode(slotText.getText()).intValue();
		String psl;

		psl = (String) bankCombo.getSelectedItem();
		// The SctApi bank finds the module through findModuleRod and retrieveModule rather than
		// reading one of the ROD's raw banks.
		if (psl.equals("SctApi")) {
			theModule = api.retrieveModule(api.findModuleRod(getPartition(),
					getCrate(), getROD(), sl));
		} else if (psl.equals("Configuration")) {
			// Returns before the labels change, so they keep the previous request.
			JOptionPane.showMessageDialog(null, "Unimplemented bank type");
			return;
		} else {
			BankType theBank;
			if (psl.equals("Physics")) {
				theBank = BankType.PHYSICS_CONFIG;
			} else if (psl.equals("Calibration")) {
				theBank = BankType.CALIBRATION_CONFIG;
			} else if (psl.equals("Scan")) {
				theBank = BankType.SCAN_CONFIG;
			} else {
				JOptionPane.showMessageDialog(null, "Unknown bank type");
				return;
			}
			// If this throws, theModule stays null. The inspector and the Bank and Slot labels
			// then keep their previous contents.
			try {
				theModule = api.getABCDModuleRaw(getPartition(), getCrate(),
						getROD(), sl, theBank);
			} catch (SctApiException ex) {
				JOptionPane.showMessageDialog(null, "Exception thrown by API: "
						+ ex.detail);
			}
		}

		// The labels change only after a successful fetch, so they always describe what the
		// inspector shows, not what the controls currently hold.
		if (theModule != null) {
			inspectorPanel1.setData(new SerializableWrapper(
					new ModuleConfiguration(theModule), "no serial number",
					"ModuleConfiguration"));
			// update fields with current requests
			currBankLabel.setText(psl);
			currSlotLabel.setText("" + sl);
		}
	}

	private void changeModuleConfigurationPerformed(ActionEvent evt) {
		int sl = Long.decode(slotText.getText()).intValue();
		String psl;

		psl = (String) bankCombo.getSelectedItem();
		// The descriptor's numeric value is narrowed to short for the API calls below.
		short type = (short) ScanDescriptors.getInstance().valueFor((String) varTypeCombo.getSelectedItem());
		// Text that is not a float throws NumberFormatException here, before anything is written.
		float value = Float.parseFloat(varValueText.getText());
		if (psl.equals("SctApi")) {
			api.modifyABCDModuleVar(api.findModuleRod(getPartition(),
					getCrate(), getROD(), sl), type, value);
			// Fetches again so the inspector reflects the write. It reads the slot and bank from
			// the controls again.
			getModuleConfiguration();
		} else if (psl.equals("Configuration")) {
			JOptionPane.showMessageDialog(null, "Unimplemented bank type");
			return;
		} else {
			BankType theBank;
			if (psl.equals("Physics")) {
				theBank = BankType.PHYSICS_CONFIG;
			} else if (psl.equals("Calibration")) {
				theBank = BankType.CALIBRATION_CONFIG;
			} else if (psl.equals("Scan")) {
				theBank = BankType.SCAN_CONFIG;
			} else {
				JOptionPane.showMessageDialog(null, "Unknown bank type");
				return;
			}
			// Uses the same string-to-BankType mapping as getModuleConfiguration, so both handlers
			// act on the same bank.
			api.modifyABCDModuleVarROD(api.findModuleRod(getPartition(),
					getCrate(), getROD(), sl), type, value, theBank);
			getModuleConfiguration();

		}
	}

	public String[] getScanDescriptorsList() {
		return ScanDescriptors.getInstance().listDescriptors();
	}

	/**
	 * Lays out eight ints per row across 18 columns: column 0 is the row's byte offset in hex,
	 * columns 1 to 16 are the 16-bit halves of each int, and column 17 is an ASCII view.
	 */
	public static class BlockTableModel extends AbstractTableModel {

		public BlockTableModel(ModuleConfigurations owner, int[] blockArr) {
			this.owner = owner;
			this.blockArray = blockArr;
		}

		public void newData(int[] ba) {
			blockArray = ba;
			fireTableDataChanged();
		}

		public int getColumnCount() {
			return 18;
		}

		public int getRowCount() {
			// Rounds up, so 10 ints give (10 + 7) / 8 = 2 rows, and the second row is partly
			// filled.
			return (blockArray.length + 7) / 8;
		}

		public Object getValueAt(int row, int col) {
			if (col == 0) {
				// Each row covers 8 ints of 4 bytes, which is 32 bytes, so row 2 is labelled "40".
				return Integer.toHexString(row * 32);
			} else if (col == 17) {// ASCII decode
				StringBuffer sb = new StringBuffer();
				int start = row * 8;

				for (int i = 0; (i < 8) && ((start + i) < blockArray.length); i++) {
					for (int j = 0; j < 4; j++) {
						// Bytes are taken least significant first. For 0x41424344, j = 0..3 yields
						// 0x44, 0x43, 0x42, 0x41, shown as "DCBA". Bytes outside 32 to 127 are
						// shown as ".".
						int b = (blockArray[start + i] >> (8 * j)) & 0xff;
						if (b < 32 || b >= 128) {
							sb.append(".");
						} else {
							sb.append((char) b);
						}
					}
					sb.append(" ");
				}
				return sb.toString();
			} else {
				// Shifts columns 1 to 16 down to 0 to 15. col / 2 picks the int in the row, an
				// even col gives its upper 16 bits and an odd col its lower 16 bits. For
				// 0x12345678, column 1 shows "1234" and column 2 shows "5678". For 0xab, the upper
				// half is "0000" and the lower half pads to "00ab".
				col--;
				if (col / 2 + row * 8 < blockArray.length) {
					String s = Integer.toHexString(blockArray[col / 2 + row * 8]);
					if (col % 2 == 0) {
						if (s.length() > 4) {
							s = s.substring(0, s.length() - 4);
						} else {
							s = "0000";
						}
					} else {
						if (s.length() > 4) {
							s = s.substring(s.length() - 4);
						}
					}
					// Left-pads to exactly four hex digits.
					return "0000".substring(0, 4 - s.length()) + s;
				} else {
					// Cells past the end of the array in the last partial row are empty.
					return null;
				}
			}
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return "";
			} else if (col == 17) {
				return "ASCII";
			} else {
				col--;

				// Headers run 0, 2, 4 ... up to "1e" for column 16, which is the column index
				// times two.
				return Integer.toHexString(col * 2);
			}
		}

		int[] blockArray;
		private final ModuleConfigurations owner;
	}

	public TableModel getBlockTableModel() {
		// Created on first request with an empty array. newData swaps in a new array and tells
		// listeners to redraw.
		if (bTableModel == null) {
			bTableModel = new BlockTableModel(this, new int[0]);
		}
		return bTableModel;
	}

	BlockTableModel bTableModel;

	/**
	 * Main method to test the component on its own with a dummy module
	 * configuration.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("ROD Diag test");
		// Uses the no-arg constructor, so the panel has no API and only the inspector content
		// below is shown.
		ModuleConfigurations p = new ModuleConfigurations();
		f.getContentPane().add(p);
		f.pack();
		f.setVisible(true);

		// With no API, this demo shows "No API" as the ROD slot and leaves the fetch and Change
		// buttons disabled.
		ABCDConfig abcdConfig = new ABCDConfig((short) 0);

		final int zero = 0;

		int[] hitDiscCnfg = {zero, 0xffff, 0xffffffff, 3};
		ABCDBasic abcdBasic = new ABCDBasic(abcdConfig, (short) zero, (byte) zero,
				(byte) zero, (byte) zero, (byte) zero, (byte) zero, hitDiscCnfg);

		float[] refFuse = {zero, zero, zero};
		int[] trims = {zero, zero};
		ABCDCaldata abcdCaldata = new ABCDCaldata((byte) zero, refFuse, 1, trims);

		byte[] trimDAC = {zero};
		ABCDChip abcdChip = new ABCDChip((byte) zero, (byte) zero, (byte) zero,
				(byte) zero, abcdBasic, abcdCaldata, trimDAC);

		byte[] vNoMax = {2, 3};
		byte[] strTrimDAC = {zero, zero};
		ABCDModule itsModule = new ABCDModule(null, (byte) zero, (byte) zero,
				(byte) zero, (byte) zero, zero, (byte) zero, (byte) zero, vNoMax,
				strTrimDAC, trims);

		int nChip = 12;
		// All twelve entries point to the same ABCDChip instance, so a change made through one
		// chip shows in all of them.
		itsModule.chip = new ABCDChip[nChip];
		for (int lcv = 0; lcv < nChip; lcv++) {
			itsModule.chip[lcv] = abcdChip;
		}

		if (itsModule != null) {
			p.inspectorPanel1.setData(new SerializableWrapper(new ModuleConfiguration(itsModule), "no serial number",
					"ModuleConfiguration"));
		}

	}

	public int getPartition() {
		return partition;
	}

	/** Accessor method for property <b>crate</b> */
	public int getCrate() {
		return crate;
	}

	/** Accessor method for property <b>rod</b> */
	public int getROD() {
		return rod;
	}

	public String getRODSlot() {
		try {
			// If api is null, the call throws NullPointerException, which is caught and turned
			// into the "No API" text.
			long slot = api.getRodSlot(partition, crate, rod);
			return "" + slot;
		} catch (NullPointerException npe) {
			return "No API"; // no API has been set
		}
	}

	public boolean isRODValid() {
		if (api == null) { // no API available
			// During construction the panel is not yet inside a window, so nothing is disposed. If
			// this is called later with no API, it closes whatever window holds the panel.
			if (getTopLevelAncestor() == null) {
				// no top-level window to dispose yet
			} else {
				((Window) getTopLevelAncestor()).dispose();
			}
			return false;
		}
		// With an API, validity depends only on whether the API reports the ROD as present.
		return api.isRODPresent(partition, crate, rod);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JComboBox bankCombo;
	private JButton changeButton;
	private JLabel currBankLabel;
	private JLabel currSlotLabel;
	private InspectorPanel inspectorPanel1;
	private JButton jButton5;
	private JLabel jLabel1;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JTextField jTextField2;
	private JTextField jTextField3;
	private JTextField jTextField4;
	private JTextField jTextField6;
	private JTextField slotText;
	private JComboBox varTypeCombo;
	private JTextField varValueText;
	// End of variables declaration//GEN-END:variables

}
