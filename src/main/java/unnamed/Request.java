/*
 * Base request type that holds an untyped payload for its subclasses.
 */
package unnamed;

class Request {
	Object payload;
	private Request(){
		super();
	}

	Request(byte b){
		this();
	}
}
