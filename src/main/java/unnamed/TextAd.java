/*
 * Holds a text ad whose content sits in the inherited name field, with a target URL; toString
 * prints that name under the label content.
 */
package unnamed;

public final class TextAd extends AdRecord {
    
    public String locationUrl;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("videoIds=").append(this.videoIds).append("\n")
                .append("content=").append(this.name).append("\n")
                .append("statistul=").append(this.statisticsUrl).append("\n")
                .append("locationUrl=").append(this.locationUrl).append("\n")
                .append("endtime=").append(this.endTime);
        return builder.toString();
    }

}
