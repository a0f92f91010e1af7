package host;

import android.content.Context;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.soloader.ExternalSoMapping;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The JVM has none of React Native's native libraries: loading them is a no-op, and the feature flags stay on the JVM. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, ExternalSoMapping mapping) {
        ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
    }
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {}
    @Implementation
    protected static boolean loadLibrary(String name) { return true; }
    @Implementation
    protected static boolean loadLibrary(String name, int flags) { return true; }
}
