/*
 * Callback receiving the channel chosen in the channel picker.
 */
package unnamed;

public interface ChannelSelectListener {
	void onChannelSelected(ChannelInfo item);
}
