/*
 * Serializable record of a recommended item with popularity, attention count, linked video, image
 * url and description; toString prints these but leaves out image and tags.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public final class RecommendItem implements Serializable{

    public int id;
   
    public String name;
    
    public double hot;
    
    public int attention;
    
    public int videoId;
    
    public String videoName;

    public String imageUrl;

    public String description;

    public Drawable image = null;

    /**
     * Starts as an empty list, so tags is non-null after construction.
     */
    public ArrayList tags = new ArrayList();
    
    @Override
	public final String toString(){
		return "{id=" + id + " ,name=" + name + " ,hot=" + hot + " ,attention=" + attention +
				" ,videoId=" + videoId + " ,videoName=" + videoName + ",imageurl is" + imageUrl + " description " + 
				description + "}";
	}
}
