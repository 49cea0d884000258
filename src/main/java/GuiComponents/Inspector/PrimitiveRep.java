package GuiComponents.Inspector;

/**
 * A leaf row: a named value, shown with the short name of its class.
 */
class PrimitiveRep implements Rep
{
	PrimitiveRep(String name, Object value)
	{
		this.name = name;
		this.value = value;
		// The value must not be null. The class name is read once here.
		typeName = value.getClass().getSimpleName();
	}

	/**
	 * The name is the label shown for this row.
	 */
	public String toString()
	{
		return name;
	}
	public String getName()
	{
		return name;
	}
	public String getClassName()
	{
		return typeName;
	}
	public String getValue()
	{
		return value.toString();
	}

	protected Object value;
	protected String typeName;
	private String   name;
}
