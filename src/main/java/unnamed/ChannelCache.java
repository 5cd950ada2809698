/*
 * Keeps two in-memory maps filled together by cacheChannel and emptied by clear: programs maps a
 * channel id string to a DChannel summary, and channels maps that DChannel's id to a copy of the
 * ChannelInfo whose stream url is cleared and priority set to -1.
 */
package unnamed;

import java.util.HashMap;

public final class ChannelCache {
    public HashMap channels = new HashMap();
    public HashMap programs = new HashMap();

    public final synchronized void cacheChannel(ChannelInfo channelInfo) {
        if(programs.get(String.valueOf(channelInfo.id)) == null) {
            ChannelInfo copy = new ChannelInfo();
            copy.assign(channelInfo);
            // assign must leave copy.stream non-null, or this line throws.
            copy.stream.url = null;
            copy.stream.priority = -1;
            DChannel dChannel = new DChannel();
            if(channelInfo.identify != null)
                dChannel.id = channelInfo.identify;
            dChannel.name=copy.name;
            dChannel.imageUrl=copy.imageUrl;
            dChannel.publishTime=copy.publishTime;
            programs.put(String.valueOf(channelInfo.id),dChannel);
            channels.put(dChannel.id, copy);
        }
    }

    public final synchronized void clear() {
        channels.clear();
        programs.clear();
    }
}
