/*
 * Cached HTTP response data: max-age, date, id, name and path; toString prefixes the runtime class
 * name.
 */
package unnamed;

public final class HttpCacheEntry {
	
	public int maxAge;
	
	public String date;
	
	public int id;
	
	public String name;
	
	public String path;
	
	@Override
	public final String toString(){
		return this.getClass().getName() + "{id=" + id + " ,name=" + name + " max-age= " + maxAge + " date " + date + "}";
	}
	
}
