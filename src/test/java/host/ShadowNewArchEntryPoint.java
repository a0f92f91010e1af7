/*
 * Replaces React Native's new-architecture loader with a no-op, so no native library is loaded on
 * the JVM.
 */
package host;

import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DefaultNewArchitectureEntryPoint.class)
public class ShadowNewArchEntryPoint {
    @Implementation
    protected static void load() {}
}
