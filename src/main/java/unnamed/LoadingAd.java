/*
 * Holds one loading ad from the LOADING section, adding its URLs, position and display duration to
 * the inherited fields; toString prints each on its own line.
 */
package unnamed;

public final class LoadingAd extends AdRecord {
    
    public String locationUrl;
    public String iconUrl;
    /**
     * AdParser does not fill this field and stores ids in the inherited videoIds string instead,
     * so ads parsed there print 0 here.
     */
    public int videoId;
    public int position;
    public int duration;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("videoId=").append(this.videoId).append("\n")
                .append("iconUrl=").append(this.iconUrl).append("\n")
                .append("iconName=").append(this.name).append("\n")
                .append("statistul=").append(this.statisticsUrl).append("\n")
                .append("locationUrl=").append(this.locationUrl).append("\n")
                .append("duration = ").append(this.duration).append("\n")
                .append("thirdclick=").append(this.thirdClick).append("\n")
                .append("thirdsta=").append(thirdStatus).append("\n")
                .append("endtime=").append(this.endTime);
        return builder.toString();
    }
}
