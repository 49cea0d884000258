package GuiComponents.Inspector.TreeTable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A table with one row per visible tree node. The column of class TreeTableModel is drawn by a
 * JTree used as the cell renderer: for each row the whole tree is painted, shifted so that row's
 * node falls into the cell. A press left of a node's label in that column expands or collapses it.
 */
public class JTreeTable extends JTable
{
	public JTreeTable(final TreeTableModel treeTableModel)
	{
		tree = new TreeRenderer(treeTableModel);
		// The tree rows must be as tall as the table rows, or the shift in paint would miss the
		// cell.
		tree.setRowHeight(getRowHeight());
		tree.setShowsRootHandles(true);
		setModel(new AbstractTableModel()
		{
			{
				tree.addTreeExpansionListener(new TreeExpansionListener()
				{
					public void treeExpanded(TreeExpansionEvent e)
					{
						// Expanding or collapsing changes the number of visible rows, so the table
						// reads all rows again.
						fireTableDataChanged();
					}
					public void treeCollapsed(TreeExpansionEvent e)
					{
						fireTableDataChanged();
					}
				});
			}
			public int getRowCount()
			{
				return tree.getRowCount();
			}
			public int getColumnCount()
			{
				return treeTableModel.getColumnCount();
			}
			public String getColumnName(int column)
			{
				return treeTableModel.getColumnName(column);
			}
			public Class getColumnClass(int column)
			{
				return treeTableModel.getColumnClass(column);
			}
			public Object getValueAt(int row, int column)
			{
				// Table row i shows the node at the tree's visible row i.
				return treeTableModel.getValueAt(tree.getPathForRow(row).getLastPathComponent(), column);
			}
		});
		// Only columns whose class is TreeTableModel are drawn by the tree.
		setDefaultRenderer(TreeTableModel.class, tree);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row < 0 || column < 0 || getColumnClass(column) != TreeTableModel.class)
					return;
				Rectangle cell = getCellRect(row, column, false);
				// getRowBounds(row).x is where the node's label starts. A press on or to the right
				// of the label is left to the table; only a press on the indent or handle toggles.
				if (e.getX() - cell.x >= tree.getRowBounds(row).x)
					return;
				if (tree.isExpanded(row))
					tree.collapseRow(row);
				else
					tree.expandRow(row);
			}
		});
	}

	private final TreeRenderer tree;

	private class TreeRenderer extends JTree implements TableCellRenderer
	{
		TreeRenderer(TreeTableModel model)
		{
			super(model);
			// no label background of its own, so the table's selection colour shows through
			((DefaultTreeCellRenderer) getCellRenderer()).setBackgroundNonSelectionColor(null);
		}

		/** The tree always spans the table's height; paint moves the wanted row into view. */
		public void setBounds(int x, int y, int w, int h)
		{
			// The requested y and height are ignored: the tree always starts at 0 and is as tall
			// as the table.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			// With a row height of 16, row 3 is moved up 48 pixels so that its node lands in the
			// cell.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
		        boolean isSelected, boolean hasFocus, int row, int column)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			// Kept for the paint that follows.
			visibleRow = row;
			return this;
		}

		private int visibleRow;
	}
}
