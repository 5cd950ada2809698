/*
 * Node of a category tree; toString prints id and name and recurses into children, which must hold
 * only CategoryItem objects or the cast throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class CategoryItem {

	public int id;
	public String name;
	public String code;
	/** 分类层级 */
	public int depth;
	public int childCount;
	public String imageUrl;
	public ArrayList children;

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{id=" + id + " ,name=" + name);
		if (children != null) {
			builder.append(" ,children={");
			for (Iterator it = children.iterator(); it.hasNext();) {
				CategoryItem item = (CategoryItem) it.next();
				builder.append(item.toString());
			}
			builder.append("}");
		}
		builder.append("}");
		return builder.toString();
	}

}
