package host;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The JS side's maps and arrays without the native bridge, on every thread: JavaOnlyMap / JavaOnlyArray. */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() { return new JavaOnlyMap(); }
    @Implementation
    protected static WritableArray createArray() { return new JavaOnlyArray(); }
}
