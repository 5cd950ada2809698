/*
 * Request subclass that carries a RequestSource and an array of path strings.
 */
package unnamed;

final class TextRequest extends Request {
	RequestSource source;
	String paths[];
	private TextRequest(){
		super((byte) 0);
	}
}
