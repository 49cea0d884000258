/*
 * Leaf row for a null object field, with the text null and the type Unknown.
 */
package GuiComponents.Inspector;

class NullRep extends PrimitiveRep
{
	NullRep(String name)
	{
		super(name, "null");
		typeName = "Unknown";
	}
}
