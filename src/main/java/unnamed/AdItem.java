/*
 * Holds one image or loading ad as filled by AdParser. It adds display, timing and buy-button
 * fields to those inherited from AdRecord, such as name, statisticsUrl, params, the third-party
 * fields and videoIds, and toString prints them for logging.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

public final class AdItem extends AdRecord {
    
    public int position;    // ad position
    public String type;     // ad type
    public String iconUrl;  // ad image url
    public double zoom;
    public String location; // ad visit url
    public long showTime;   // ad show time
    public int duration;    // ad show duration
    /**
     * Buy button type read from BUYTYPE, where 1 means phone and 2 means SMS. It stays 0 when
     * BUYTYPE is not a number, which skips the buy lookup.
     */
    public int buyType;     // 购物按钮跳出的类型：1--电话； 2--短信；
    /**
     * Phone number for type 1, or the SMS number for type 2.
     */
    public String phoneNum; // 电话或短信的号码
    /**
     * SMS message template, set only for type 2.
     */
    public String messageDef;// 短信模板
    public InputStream inputStream;
    public Drawable icon;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String separator = " ";
        builder.append("position=").append(this.position).append(separator)
                .append("type=").append(this.type).append(separator)
                .append("icon_url=").append(this.iconUrl).append(separator)
                .append("zoom=").append(this.zoom).append("\n")
                .append("location=").append(this.location).append(separator)
                .append("show_time=").append(this.showTime).append(separator)
                .append("duration=").append(this.duration).append(" BuyType = ").append(this.buyType)
                .append(" mPhoneNum = ").append(phoneNum).append(" mMessageDef = ").append(messageDef);
        return builder.toString();
    }
}
