/*
 * Holds one floating ad parsed from the FLOATING section, with its image and target URLs, its type
 * and its display frequency limits, alongside the inherited name and end time; toString prints one
 * field per line.
 */
package unnamed;

public final class FloatingAd extends AdRecord {
    
    public String adUrl;
    public String adLocationUrl;
    public int type;
    /**
     * First number of FREQUENCY, left at 0 when that value is malformed.
     */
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
                .append("AdLocationUrl=").append(this.adLocationUrl).append("\n")
                .append("mFrequencyMaxSize=").append(this.frequencyMaxSize).append("\n")
                .append("mFrequencyTime=").append(this.frequencyTime).append("\n")
                .append("mEndTime=").append(this.endTime);
        return builder.toString();
    }
}
