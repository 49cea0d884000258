package Sct;

/**
 * Input stream that objects are read from.
 */
public interface IStream
{
}
