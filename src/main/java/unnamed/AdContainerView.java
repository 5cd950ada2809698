/*
 * Bundles a container view group with its context and callback, plus public visibility, ad URL and
 * hide-action fields.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 持有广告容器；构造时要求 RLM 客户端类存在
 */
public final class AdContainerView {
    private Context context;
    private LoadingViewCallback callback;
    public ViewGroup container;
    public boolean visible = false;
    public String adUrl = null;
    public Runnable hideRunnable = new EmptyRunnable(this);
    
    public AdContainerView(Context context, ViewGroup container, LoadingViewCallback callback)
        throws ClassNotFoundException {
        // Fails construction with ClassNotFoundException when that client class cannot be loaded.
        Class.forName("com.rlm.client.android.MMApp");
        this.context = context;
        this.container = container;
        this.callback = callback;
    }
}
