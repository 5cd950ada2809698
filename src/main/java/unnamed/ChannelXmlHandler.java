/*
 * SAX handler that turns a channel list document into ChannelInfo objects. startDocument resets
 * the collected list and the holder's tab list and version, so each parse starts from scratch.
 * startElement reads the root "videos" element's version and tag list into the ChannelParser
 * holder, and builds one ChannelInfo per "video" element from its attributes. Attribute names
 * match ignoring case, and numeric attributes that are absent or empty keep the ChannelInfo's own
 * defaults. Results stay on the handler (channels) and on the holder (tabs, version) for the
 * caller to read after parsing.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ChannelXmlHandler extends DefaultHandler {
        /**
         * Channels in document order; null until startDocument runs, and replaced by a new list on
         * each parse.
         */
        public ArrayList  channels;
        final ChannelParser holder;
        
       
        ChannelXmlHandler(ChannelParser holder) {
        	super();
        	this.holder = holder;
        }
        public void startDocument() {
        	channels  = new ArrayList();//创建一个频道集合
        	// Tabs and version are reset first, so a document without a taglist or version yields
        	// an empty list and -1 rather than values left from an earlier parse.
        	holder.tabs = new ArrayList();
        	holder.version = -1;
        }

        public void startElement(String uri, String localName, String name,  Attributes attributes) {
            // Elements other than videos and video are ignored.
            if(name.equalsIgnoreCase("videos")){
            	String tagsArrayString = "";
                for(int i=0; i<attributes.getLength(); i++){
                	if(attributes.getLocalName(i).equalsIgnoreCase("version"))
                	{
                		String temp = attributes.getValue(i);
                		// A non-numeric version throws NumberFormatException, which this branch
                		// does not catch, so it propagates out of startElement.
                		if(temp!=null&&temp.length()!=0)
                			holder.version = Integer.parseInt(temp);
                	 }else if(attributes.getLocalName(i).equalsIgnoreCase("taglist")){
                		tagsArrayString = attributes.getValue(i);
                    	if (tagsArrayString!=null&&tagsArrayString.length()>0){
                    		// An empty or absent taglist leaves the empty list set by
                    		// startDocument; splitting the string is left to the holder.
                    		holder.tabs=holder.parseTabList(tagsArrayString);
                    	}
                	}
                }
            }else if(name.equalsIgnoreCase("video")){ //如果是"video"标签 开始创建频道信息类，并存入集合中
            	int length=attributes.getLength();
            	// Declared outside the try so the whole channel build is one unit: any number that
            	// fails to parse skips the add below.
            	ChannelInfo tempChannel=null;
                try{
            	tempChannel=new ChannelInfo();
               
                // Two attributes whose names differ only in case match the same field, and the
                // later one wins.
                for(int i=0; i < length; i++){
                	if(attributes.getLocalName(i).equalsIgnoreCase("id")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.id = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("name"))
                		tempChannel.name = attributes.getValue(i);//String类型
                	else if(attributes.getLocalName(i).equalsIgnoreCase("imageURL"))
                		tempChannel.imageUrl = attributes.getValue(i);
                	else if(attributes.getLocalName(i).equalsIgnoreCase("version")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.version = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("bimageURL"))
                		tempChannel.bigImageUrl = attributes.getValue(i);
                	else if(attributes.getLocalName(i).equalsIgnoreCase("bversion")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.bVersion = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("smallImageURL"))
                		tempChannel.smallImageUrl = attributes.getValue(i);
                	else if(attributes.getLocalName(i).equalsIgnoreCase("sversion")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.sVersion = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("type")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.type = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("urlstatus"))
                		tempChannel.urlStatus = attributes.getValue(i);
                	else if(attributes.getLocalName(i).equalsIgnoreCase("urlcount")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.urlCount = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("price")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.price = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("videolist")){
                		tempChannel.videoList = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("backup")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.backup = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("urls")){
                		tempChannel.urls = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("catids")){
                		tempChannel.catIds = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("packageids")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.packageIds = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("cpid")){
                		String temp = attributes.getValue(i);
                		if(temp!=null&&temp.length()!=0)
                			tempChannel.cpId = Integer.parseInt(temp);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("cpname")){
                		tempChannel.cpName = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("update_url")){
                		tempChannel.updateUrl = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("shareImageurl")){
                		tempChannel.shareImageUrl = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("epg_date")){
                		tempChannel.epgDate = attributes.getValue(i);
                	}else if(attributes.getLocalName(i).equalsIgnoreCase("tags")){
                    	String tagsArrayString=attributes.getValue(i);
                    	if (tagsArrayString!=null&&tagsArrayString.length()>0){
                    		// Tags are a comma-separated integer list, e.g. "3,7,12" gives {3, 7,
                    		// 12}; a space or empty item, as in "3, 7" or "3,,7", throws
                    		// NumberFormatException and drops the channel.
                    		String[] tmpArray=tagsArrayString.split(",");
                    		if (tmpArray.length>0){
                    			tempChannel.tags=new int[tmpArray.length];
                    			for (int j=0;j<tmpArray.length;j++){
                    				tempChannel.tags[j]=Integer.parseInt(tmpArray[j]);
                    			}
                    		}
                    	} 
                    } else if (attributes.getLocalName(i).equalsIgnoreCase("firstchar")){
                    	String temp = attributes.getValue(i);
                    	// Only the first character is kept; an empty value leaves firstChar unset.
                    	if(temp!=null&&temp.length()>0)
                    		tempChannel.firstChar=attributes.getValue(i).charAt(0);
                    } else if(attributes.getLocalName(i).equalsIgnoreCase("loadingURL")){
                    	tempChannel.loadingUrl = attributes.getValue(i);
                    } else if(attributes.getLocalName(i).equalsIgnoreCase("loadingVersion")){
                    	String version;
            			version = attributes.getValue(i);
            			if(version!=null&&version.length()>0){
            	    		// Parsed as a long, so values beyond the int range are accepted here.
            	    		tempChannel.loadingVersion = Long.parseLong(version);
            			}
                    }
                    // Runs after every attribute, so the file name is derived once both loadingURL
                    // and a positive loadingVersion have been seen, in either order. A URL ending
                    // in "/img/load.png" gives "load.png"; a URL with no slash is used whole,
                    // since lastIndexOf returns -1.
                    if(tempChannel.loadingUrl!=null && tempChannel.loadingVersion>0){
            			int index = tempChannel.loadingUrl.lastIndexOf('/');
            			tempChannel.loadingImageName = tempChannel.loadingUrl.substring(index+1);
            		}
            		
                } //end for
                // Reached only when every numeric attribute parsed, so a partly filled channel is
                // never added.
                channels.add(tempChannel);
            }
            catch(NumberFormatException e){
        		// The exception is logged and this channel skipped; parsing continues with the
        		// next element.
        		Log.e("ChannelParser","can not convert string value to int ,some channel data will be ignored");
        		
            }
            }
    

        }
}
