/*
 * Holds a popup ad's URL, type, frequency limits and id with the inherited name and end time, and
 * toString prints one field per line. Its fields match FloatingAd without a location URL.
 */
package unnamed;

public final class PopupAd extends AdRecord {

    public String adUrl;
    public int type;
    public int frequencyMaxSize;
    public long frequencyTime;
    public int id;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(this.id).append("\n")
               .append("type = ").append(this.type).append("\n")
               .append("AdUrl=").append(this.adUrl).append("\n")
               .append("AdName=").append(this.name).append("\n")
               .append("mFrequencyMaxSize=").append(this.frequencyMaxSize).append("\n")
               .append("mFrequencyTime=").append(this.frequencyTime).append("\n")
               .append("mEndTime=").append(this.endTime);
        return builder.toString();
    }
}
