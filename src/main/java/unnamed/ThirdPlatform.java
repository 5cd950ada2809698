/*
 * Pairs a cp id key from the THIRDS section with its platform string, as built by
 * AdParser.parseThirdPlatforms; toString joins both for logging.
 */
package unnamed;

public final class ThirdPlatform {
    public String cpId;
    public String adPlatform;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String separator = "  ";
        builder.append("AdThirdPlatform mCPId=").append(this.cpId).append(separator)
                .append("mAdPlatform=").append(this.adPlatform);
        return builder.toString();
    }
}
