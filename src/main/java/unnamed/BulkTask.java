/*
 * Holds one bulk download job: parallel arrays of URLs and ids, a type code and the callback that
 * receives each result. The three-argument constructor copies both arrays after rejecting null or
 * empty ones and always sets the type to the share-image code. The no-argument constructor leaves
 * everything unset, so getUrl and getUrlCount then throw IllegalStateException.
 */
package unnamed;

public final class BulkTask
{
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CHANNEL_IMAGE = 1;
    public static final int TYPE_CP_IMAGE = 2;
    public static final int TYPE_CHANNEL_LIST = 3;
    public static final int TYPE_CP_LIST = 4;
    public static final int TYPE_APP_CONF = 5;
    public static final int TYPE_ALL_CHANNEL_LIST = 6;
    public static final int TYPE_EPG = 7;
    public static final int TYPE_VOD_LIST = 8;
    public static final int TYPE_URLS_ADDRESS = 9;
    public static final int TYPE_RECOMMAND_CHANNEL_IMAGE = 10;
    public static final int TYPE_SHARE_IMAGE = 11;
    public static final int TYPE_LOCAL_CP_IMAGE = 12;
    int type;
    private String[] urls;
    int[] ids;
    BulkResultCallback callback;

    public BulkTask()
    {
    }

    public BulkTask(String[] urls, int[] ids, BulkResultCallback callback)
    {
        this.type = TYPE_SHARE_IMAGE;
        setData(urls, ids);
        this.callback = callback;
    }

    /**
     * Copies element by element, so later changes to the caller's arrays do not reach the task.
     * The two lengths are not compared here; getUrlCount does that.
     */
    private void setData(String[] urls, int[] ids)
    {
        if ((urls == null) || (ids == null) || (urls.length <= 0) || (ids.length <= 0))
        {
            throw new IllegalArgumentException("invalid url or id");
        }

        this.urls = new String[urls.length];
        for (int i = 0; i < urls.length; i++)
        {
            this.urls[i] = urls[i];
        }

        this.ids = new int[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            this.ids[i] = ids[i];
        }
    }

    public final String getUrl(int index)
    {
        if (this.urls == null) {
            throw new IllegalStateException("url is not set");
        }
        // Only the upper bound is checked; a negative index reaches the array access and throws
        // ArrayIndexOutOfBoundsException there.
        if (this.urls.length <= index) {
            throw new IndexOutOfBoundsException("can not get the url");
        }
        return this.urls[index];
    }

    public final int getUrlCount()
    {
        // Throws unless both arrays are set, non-empty and of equal length. For example, 3 URLs
        // with 2 ids pass setData but fail here.
        if ((this.urls == null) || (this.ids == null) || (this.urls.length <= 0) || (this.ids.length <= 0) || (this.ids.length != this.urls.length))
        {
            throw new IllegalStateException("url is not set correctly");
        }
        return this.urls.length;
    }
}
