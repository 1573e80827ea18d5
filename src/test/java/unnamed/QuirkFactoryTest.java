/*
 * Tests QuirkFactory by making a new factory for each integer kind and checking what create
 * returns: handlers on the main looper, IntValue wrappers, shared empty results, nulls, reflective
 * SQLite methods, a bit set read from a system property and stream combination tables. Every test
 * goes through the create helper, and the table tests compare strings built by describe. The
 * Robolectric runner supplies the Android classes and lets a test override system properties.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class QuirkFactoryTest {
    private static Object create(int kind) {
        return new QuirkFactory(kind).create();
    }

    /**
     * Writes each StreamCombination as "format size" entries joined by ", ", and joins the
     * combinations with " | ", so one string comparison checks the order and content of a whole
     * table.
     */
    private static String describe(List<?> combinations) {
        List<String> out = new ArrayList<>();
        for (Object combination : combinations) {
            List<String> streams = new ArrayList<>();
            for (StreamConfigs config : (StreamCombination) combination) {
                streams.add(config.format + " " + config.size);
            }
            out.add(String.join(", ", streams));
        }
        return String.join(" | ", out);
    }

    /**
     * Passes only if create throws IllegalStateException; a null message skips the text check, as
     * for kinds 27 and -1.
     */
    private static void assertThrows(int kind, String message) {
        try {
            create(kind);
            fail("kind " + kind + " gave a value");
        } catch (IllegalStateException e) {
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    @Test
    public void eachPlainKindGivesItsValueOrThrows() {
        int random = (Integer) create(0);
        // Only a lower bound is checked, because the value differs from run to run.
        assertTrue(random >= 65536);
        for (int kind : new int[] {2, 26}) {
            assertSame(Looper.getMainLooper(), ((Handler) create(kind)).getLooper());
        }
        int[][] intValues = {{1, 4}, {9, 1}, {10, 1}, {13, 5}, {16, 2}, {24, 3}, {25, 4}};
        for (int[] kindAndValue : intValues) {
            assertEquals(kindAndValue[1], ((IntValue) create(kindAndValue[0])).value);
        }
        assertEquals(Boolean.TRUE, create(23));
        assertEquals(33554432, create(21));
        assertEquals("google".equals(Build.BRAND), create(20));
        assertSame(EmptyResult.INSTANCE, create(18));
        assertSame(EmptyResult.INSTANCE, create(19));
        assertTrue(create(4) instanceof EmptyEntry);
        assertTrue(create(3) instanceof FixSet);
        assertNotNull(BackportedFixQuirk.a);
        for (int kind : new int[] {5, 8, 17}) {
            assertNull(create(kind));
        }
        assertThrows(6, "No default size");
        assertThrows(7, "No default context");
        assertThrows(27, null);
        assertThrows(-1, null);
    }

    private static Object backportedFixes(String property) {
        // The override has to come before create(22), so that the factory reads the text this call
        // passes.
        ShadowSystemProperties.override("ro.build.backported_fixes.alias_bitset.long_list", property);
        return create(22);
    }

    @Test
    public void kind22CollectsTheSetBitsOfTheListedLongs() {
        // "5" is binary 101, giving bits 0 and 2.
        assertEquals(Set.of(0, 2), backportedFixes("5"));
        // The test expects only bit 0, so after the unparseable "x" the 4 adds nothing.
        assertEquals(Set.of(0), backportedFixes("1,x,4"));
        // Bits of the second long are offset by 64: 3 gives bits 0 and 1, and 4 gives bit 2 + 64 =
        // 66.
        assertEquals(Set.of(0, 1, 66), backportedFixes("3,4"));
        assertSame(EmptyIntSet.INSTANCE, backportedFixes(""));
        assertSame(EmptyIntSet.INSTANCE, backportedFixes(null));
    }

    @Test
    public void kinds11And12ReachTheHiddenSqliteMethods() throws Exception {
        Method threadSession = (Method) create(11);
        assertEquals("getThreadSession", threadSession.getName());
        assertEquals(SQLiteDatabase.class, threadSession.getDeclaringClass());
        // Being accessible means the factory has already called setAccessible on the hidden
        // method.
        assertTrue(threadSession.isAccessible());
        Method begin = (Method) create(12);
        assertEquals("beginTransaction", begin.getName());
        // beginTransaction is looked up on the class that getThreadSession returns, not on
        // SQLiteDatabase.
        assertEquals(threadSession.getReturnType(), begin.getDeclaringClass());
        assertEquals(List.of(int.class, SQLiteTransactionListener.class, int.class, CancellationSignal.class),
                List.of(begin.getParameterTypes()));
    }

    @Test
    public void kinds14And15BuildTheStreamCombinationTables() {
        List<?> table = (List<?>) create(15);
        assertEquals("PRIV S1080P_16_9, PRIV S1080P_16_9 | PRIV S1080P_16_9, PRIV S1440P_16_9"
                + " | PRIV S1080P_16_9, PRIV UHD | PRIV S1080P_16_9, YUV S1080P_16_9, PRIV S1080P_16_9", describe(table));
        // Each create(15) builds a new list rather than handing out a cached one.
        assertTrue(table != create(15));

        // After the two single-stream entries, each size pair adds two combinations in the same
        // order: PRIV with PRIV, then PRIV with YUV.
        String pairs = "";
        String[][] sizes = {{"S1080P_16_9", "MAXIMUM_16_9"}, {"S1080P_16_9", "UHD"}, {"S1080P_16_9", "S1440P_16_9"},
                {"S1080P_16_9", "S1080P_16_9"}, {"S720P_16_9", "MAXIMUM_16_9"}, {"S720P_16_9", "UHD"},
                {"S720P_16_9", "S1080P_16_9"}, {"X_VGA", "MAXIMUM_4_3"}, {"S1080P_4_3", "MAXIMUM_4_3"}};
        for (String[] pair : sizes) {
            pairs += " | PRIV " + pair[0] + ", PRIV " + pair[1] + " | PRIV " + pair[0] + ", YUV " + pair[1];
        }
        assertEquals("PRIV S1080P_16_9 | PRIV S720P_16_9" + pairs, describe((List<?>) create(14)));
    }
}
