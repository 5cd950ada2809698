/*
 * Single-method filter that accepts or rejects a pair of client index and status value.
 */
package unnamed;

public interface PairFilter {
	public boolean accept(int clientIndex, int status);
}
