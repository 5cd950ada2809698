package unnamed;

import java.lang.ref.WeakReference;

/**
 * onUpdated runs on the looper thread the EpgUpdateHandler was created on.
 */
public abstract class WeakRefListener {
    /**
     * Called after an EPG update.
     * 
     * @param updateRef weak reference to the updated EPG data
     */
    public abstract void onUpdated(WeakReference updateRef);
}
