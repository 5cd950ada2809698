/*
 * Callback interface that receives a result as two lists at once.
 */
package unnamed;

import java.util.ArrayList;

public interface ListCallback2{
	public void onResult(ArrayList first, ArrayList second);
}
