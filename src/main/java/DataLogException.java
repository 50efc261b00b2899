/**
 *	Class used when an error is related
 *	to a data log
 **/
class DataLogException
	extends Exception {
		
	/**
	 * Checked exception for malformed or mismatching log content.
	 */
	DataLogException(String message) {
		super(message);
	}
}
