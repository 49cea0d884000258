package GuiComponents.Inspector.TreeTable;

import javax.swing.tree.TreeModel;

/**
 * Tree model that also supplies table columns, so each tree node is one table row.
 */
public interface TreeTableModel extends TreeModel
{
	// Number of columns.
	public int       getColumnCount();

	// Names of the columns, shown in the table header.
	public String    getColumnName(int column);

	// Types of the columns.
	public Class     getColumnClass(int column);

	// The values to display.
	public Object    getValueAt(Object node, int column);

	// Is the cell editable?
	public boolean   isCellEditable(Object node, int column);

	// Set the new value for the cell.
	public void      setValueAt(Object aValue, Object node, int column);
}
