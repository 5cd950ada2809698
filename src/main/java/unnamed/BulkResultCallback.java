/*
 * Callback that receives the bytes of one downloaded bulk item together with the type code of its
 * task.
 */
package unnamed;

public abstract interface BulkResultCallback
{
    public abstract void onResult(byte[] data, int type);
}
