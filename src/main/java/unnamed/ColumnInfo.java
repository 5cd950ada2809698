package unnamed;

/**
 * A column's icon, cached by MediaFileManager as "column_<id>.png".
 */
final class ColumnInfo {
	/**
	 * The id forms the cache file name, so equal ids share one icon file.
	 */
	int id;
	String iconUrl;
}
