package unnamed;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * android-all carries an old partial copy of org.apache.http (SSLSocketFactory, SocketFactory...).
 * The sandbox would load those first, so the app's httpclient 4.5 fails on HTTPS; this leaves the
 * whole package to the class path, where httpclient comes first.
 */
public class HttpClientConfigurer extends AndroidConfigurer {
    public HttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // The default Android rules are set first; this class only adds one exclusion on top of
        // them.
        super.configure(builder, interceptors);
        // The trailing dot limits the rule to org.apache.http and its subpackages, not other
        // packages whose names merely start the same.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
