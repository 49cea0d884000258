package Sct;

/**
 * A Streamable that is stored on its own under a unique ID.
 */
public interface Serializable extends Streamable
{
	/**
	 * Identifies this object apart from every other stored one.
	 */
	String getUniqueID();
}
