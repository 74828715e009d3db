/*
 * Wraps one private string that starts null; this class offers a getter but no way to set it.
 */
package merchant.utils;

public class ValueHolder {
	private String value;
	public String getValue() {
		return value;
	}
	
}
