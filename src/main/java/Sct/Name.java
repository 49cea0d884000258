package Sct;

/**
 * The name under which an ObjectManager stored a Serializable.
 */
public interface Name
{
}
