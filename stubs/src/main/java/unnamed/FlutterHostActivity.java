package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's fragment activity (Flutter's Android embedding is not served here). Its
 * onCreate does the host's part: it creates the Flutter fragment with its engine, keeps it under
 * the tag "flutter_fragment" and hands the engine to configureFlutterEngine.
 */
public class FlutterHostActivity extends Activity {
    public FlutterHostFragment flutterFragment;
    private final Fragments fragments = new Fragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterFragment = new FlutterHostFragment(null);
        fragments.add("flutter_fragment", flutterFragment);
        configureFlutterEngine(flutterFragment.engine);
    }

    public Fragments supportFragments() {
        return fragments;
    }

    public void configureFlutterEngine(FlutterEngineHandle flutterEngine) {
    }

    /**
     * The activity's fragments by tag.
     */
    public static final class Fragments {
        private final Map<String, Object> byTag = new HashMap<>();

        public void add(String tag, Object fragment) {
            byTag.put(tag, fragment);
        }

        public Object findByTag(String tag) {
            return byTag.get(tag);
        }
    }
}
