/*
 * Concrete, Integer-keyed DatabaseModel subclass that adds no fields or columns.
 */
package unnamed;

public class BaseRecord extends DatabaseModel<Integer> {
	protected BaseRecord() {}
}
