/*
 * Read-only view of one inspector row: its name, its type text and its value text.
 */
package GuiComponents.Inspector;

interface Rep
{
	String getName();
	String getClassName();
	String getValue();
}
