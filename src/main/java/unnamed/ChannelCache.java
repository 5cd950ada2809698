package unnamed;

import java.util.HashMap;

public final class ChannelCache {
    public HashMap channels = new HashMap();
    public HashMap programs = new HashMap();

    public final synchronized void cacheChannel(ChannelInfo channelInfo) {
        // Entries are keyed by channelId as a string, and a channel already cached is never
        // replaced.
        if(programs.get(String.valueOf(channelInfo.channelId)) == null) {
            ChannelInfo copy = new ChannelInfo();
            copy.assign(channelInfo);
            // assign must leave copy.urls non-null, or this line throws.
            copy.urls.url = null;
            copy.urls.bitrate = -1;
            DChannel dChannel = new DChannel();
            if(channelInfo.backupUrl != null)
                dChannel.id = channelInfo.backupUrl;
            dChannel.name=copy.name;
            dChannel.imageUrl=copy.logoUrl;
            dChannel.publishTime=copy.duration;
            programs.put(String.valueOf(channelInfo.channelId),dChannel);
            // channels is keyed by the DChannel id, not by channelId.
            channels.put(dChannel.id, copy);
        }
    }

    public final synchronized void clear() {
        channels.clear();
        programs.clear();
    }
}
