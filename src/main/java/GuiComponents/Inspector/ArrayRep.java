/*
 * Wraps an array as an inspector row. Its type reads as the element type plus the length, e.g.
 * int[3], and its value lists up to ten elements, separated by commas.
 */
package GuiComponents.Inspector;

import java.lang.reflect.Array;

class ArrayRep extends PrimitiveRep
{
	ArrayRep(String name, Object value)
	{
		super(name, value);
		typeName = value.getClass().getComponentType().getName() + "[" + Array.getLength(value) + "]";
	}

	public String getValue()
	{
		// show at most the first 10 elements
		int length = 10;
		if (Array.getLength(value) < 10)
			length = Array.getLength(value);
		String s = "";
		for (int i=0; i<length; ++i)
		{
			// If the class name starts with int, each element is cast to Integer and printed in
			// hex, e.g. 255 becomes 0xff.
			if (getClassName().startsWith("int"))
			{
				Integer hex = (Integer) Array.get(value, i);
				s += "0x" + Integer.toHexString(hex.intValue());
			}
			else
				s += Array.get(value, i);
			if (i < length-1)
				s += ", ";
		}
		return s;
	}
}
