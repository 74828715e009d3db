/*
 * Holds three private string slots, each starting null, with no accessors; MerchantApp.getService
 * creates and caches one instance.
 */
package merchant.utils;

public class StateHolder {
	private String value1=null;
	private String value2=null;
	private String value3=null;
	
}
