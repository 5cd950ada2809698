package unnamed;

/** 加载广告容器（AdContainerView）回调 LoadingView 的接口 */
public interface LoadingViewCallback {
}
