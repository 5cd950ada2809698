/*
 * Holds an icon ad's image and target URLs alongside the inherited video ids, name, statistics URL
 * and end time, which toString lists one per line for logging.
 */
package unnamed;

public final class IconAd extends AdRecord {
    
    public String locationUrl;
    public String iconUrl;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("videoIds=").append(this.videoIds).append("\n")
                .append("iconUrl=").append(this.iconUrl).append("\n")
                .append("iconName=").append(this.name).append("\n")
                .append("statistul=").append(this.statisticsUrl).append("\n")
                .append("locationUrl=").append(this.locationUrl).append("\n")
                .append("endtime=").append(this.endTime);
        return builder.toString();
    }
}
