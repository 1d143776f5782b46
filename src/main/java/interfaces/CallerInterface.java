/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package interfaces;

public interface CallerInterface
{
	
}
