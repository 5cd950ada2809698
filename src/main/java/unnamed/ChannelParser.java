/*
 * Turns channel XML bytes into a list using a SAX parser driven by a ChannelXmlHandler that
 * receives this parser. It also splits comma-separated tab strings into TabItem objects. parse2
 * returns the handler's channels list, or null when parser setup, parsing or reading fails.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class ChannelParser {

	  /**
	   * One handler is created per parser and reused by every parse2 call.
	   */
	  private ChannelXmlHandler handler = new ChannelXmlHandler(this);
	  
	  int count;
	  
	  public ArrayList channels;

	  ArrayList tabs;

	  int version;

	  public final ArrayList parse2(byte[] byteArr) {
	    SAXParserFactory fcty = SAXParserFactory.newInstance();
	    // keep external entities out of the parsed document where the parser allows it
	    try {
	      fcty.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      fcty.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (Exception e) {
	      // feature not supported by this parser
	    }
	    BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(byteArr), 8);
	    try {
	      fcty.newSAXParser().parse(in, this.handler);
	    } catch (SAXException e) {
	      // Each of the three failures replaces the handler's list with null, which is what parse2
	      // then returns.
	      this.handler.channels = null;
	    }
	    catch (ParserConfigurationException ite)
	    {
	    	this.handler.channels = null;
	    }
	    catch (IOException e)
	    {
	    	this.handler.channels = null;
	    }
	    finally {
	    	try {
	    		in.close();
	    	}catch (IOException e) {
	    		
	    	}
	    }
	    return this.handler.channels;
	  }
	  
	  /**
	   * Each comma-separated entry is split on "-". For example, "1-News,2-Music,x-Bad,3" yields
	   * (1, News) and (2, Music), logs once for "x-Bad" and silently drops "3". Only the first two
	   * parts count, so "4-a-b" gives the name "a".
	   */
	  static ArrayList parseTabList(String tabList) {
		    ArrayList items = new ArrayList();
		    String[] values = tabList.split(",");
		    for (int i = 0; i < values.length; i++) {
		      try {
		        String[] tmpValues = values[i].split("-");
		        if (tmpValues.length > 1) {
		          TabItem item = new TabItem();
		          item.id = Integer.parseInt(tmpValues[0]);
		          item.name = tmpValues[1];
		          items.add(item);
		        }
		      } catch (NumberFormatException ex) {
		        Log.e("ChannelParser", "can not convert string value to int ,some tablist data will be ignored");
		      }

		    }
		    return items;
		  }
}
