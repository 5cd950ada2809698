/*
 * Boolean check on two ints; PlayerOpenTask passes 400 and a non-zero open result.
 */
package unnamed;

public interface ValueFilter {
	
	public abstract boolean isInRange(int param ,int value);


}
