/*
 * Plain holder for one upgrade record as parsed by UpgradeChecker; toString prints every field
 * inside braces.
 */
package unnamed;

/**
 * 版本信息数据类。<br>
 * 描述版本的基本信息。
 *
 */
public final class UpgradeInfo {
    /** 升级id */
    public int id;
    /** 升级的app id */
    public int appId;
    /** 升级app版本号 */
    public String appVersion;
    /** 升级描述 */
    public String description;
    /** 升级状态 */
    public int isUpdate;
    /** 升级时间 */
    public String createTime;
    /** 升级的app os */
    public String appOs;
    /** 升级提示 */
    public String updateMessage;
    /** 升级安装包路径 */
    public String updateUrl;

    @Override
    public final String toString() {
        // appOs prints under the label appOS, and updateUrl comes before updateMessage, so output
        // starts like {id=3 ,appId=7 ,appVersion=... with " ," separators.
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("id=").append(id);
        sb.append(" ,appId=").append(appId);
        sb.append(" ,appVersion=").append(appVersion);
        sb.append(" ,description=").append(description);
        sb.append(" ,isUpdate=").append(isUpdate);
        sb.append(" ,createTime=").append(createTime);
        sb.append(" ,appOS=").append(appOs);
        sb.append(" ,updateUrl=").append(updateUrl);
        sb.append(" ,updateMessage=").append(updateMessage);
        sb.append("}");

        return sb.toString();
    }
}
