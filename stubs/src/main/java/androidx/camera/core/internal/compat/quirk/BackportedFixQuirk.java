package androidx.camera.core.internal.compat.quirk;

import unnamed.LazyValue;
import unnamed.QuirkFactory;

/**
 * Stand-in for CameraX's quirk class (CameraX is not served here): only its lazy set of backported
 * fixes.
 */
public final class BackportedFixQuirk {
    public static final LazyValue a = new LazyValue(new QuirkFactory(22));
}
