/*
 * Produces a value for one of 27 kinds, 0 to 26, chosen by the number fixed at construction. Each
 * create call runs the matching switch branch. A branch returns a fresh object, a shared instance,
 * a boxed constant or a reflectively found method, or throws. Branch 22 reads a system property of
 * comma-separated longs and turns their bits into an integer set. Branches 14 and 15 build ordered
 * lists of stream combinations. Branches 11 and 12 look up SQLite session methods by reflection
 * and yield null when a lookup fails. No state is shared between calls.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.ListIterator;

public final class QuirkFactory implements ValueFactory
{
    /**
     * Selects the create branch; any value outside 0 to 26 makes create throw from the default
     * branch.
     */
    public final int kind;

    public QuirkFactory(final int kind) {
        this.kind = kind;
    }

    /**
     * Each call evaluates the branch again, so branches that use new give a distinct object per
     * call; for example, kinds 2 and 26 each build a separate Handler on the main looper.
     */
    @Override
    public final Object create() {
        // Kinds 18 and 19 both return this single shared instance rather than a new object.
        EmptyResult emptyResult = EmptyResult.INSTANCE;
        // Stays null unless a reflective lookup in kind 11 or 12 succeeds, so any lookup failure
        // makes those kinds return null.
        Method method = null;
        switch (this.kind) {
            case 26: {
                return new Handler(Looper.getMainLooper());
            }
            case 25: {
                return new IntValue(4);
            }
            case 24: {
                return new IntValue(3);
            }
            case 23: {
                return Boolean.TRUE;
            }
            case 22: {
                // Reads the backported fix ids from a system property and collects the set bits.
                String fixList = "";
                try {
                    final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    final Method get = systemProperties.getMethod("get", String.class, String.class);
                    final Object result = get.invoke(systemProperties, new Object[] { "ro.build.backported_fixes.alias_bitset.long_list", "" });
                    // Forces a NullPointerException on a null result, which the catch turns into
                    // keeping fixList empty.
                    result.getClass();
                    fixList = (String)result;
                }
                catch (Exception ex) {}
                final GrowableList ids = GrowableLists.create();
                // A piece that is not a decimal long, including an empty one, ends the loop, and
                // the ids read before it are kept.
                for (final String piece : TextSplitter.split(fixList, new char[] { ',' })) {
                    try {
                        final Long id = Long.valueOf(Long.parseLong(piece));
                        ids.add(id);
                    }
                    catch (NumberFormatException ex) {
                        break;
                    }
                }
                final GrowableList built = GrowableLists.build(ids);
                // The array is sized from the built list's count, so every parsed id fills exactly
                // one word.
                final long[] words = new long[built.count()];
                final ListIterator listIterator = built.listIterator(0);
                int index = 0;
                while (true) {
                    if (!listIterator.hasNext()) {
                        break;
                    }
                    words[index] = ((Number)listIterator.next()).longValue();
                    ++index;
                }
                // Each long supplies 64 bits, low bit first: bit i of words[k] becomes index 64*k
                // + i, so an entry "5" yields indices 0 and 2.
                final BitSet bits = BitSet.valueOf(words);
                // BitSet.valueOf drops trailing zero words, and size counts 64 bits per kept word,
                // so no ids, or only zero ids, give 0 and the shared empty set.
                final int size = bits.size();
                if (size == 0) {
                    return EmptyIntSet.INSTANCE;
                }
                final IntSetBuilder set = new IntSetBuilder(size);
                // Bit 0 is visited first without a nextSetBit search, which is why get is checked;
                // after that, nextSetBit jumps to set bits and returns -1 at the end. For words
                // {5}: 0 is added, nextSetBit(1) gives 2, which is added, then nextSetBit(3) gives
                // -1 and the loop stops.
                for (int bit = 0; bit >= 0; ++bit, bit = bits.nextSetBit(bit)) {
                    if (bits.get(bit)) {
                        set.add(bit);
                    }
                    // Stops before ++bit can overflow past Integer.MAX_VALUE.
                    if (bit == Integer.MAX_VALUE) {
                        break;
                    }
                }
                return IntSets.build(set);
            }
            case 21: {
                // Returned as a boxed Integer.
                return 33554432;
            }
            case 20: {
                // The comparison is case-sensitive, so a brand of "Google" yields false.
                return Build.BRAND.equals("google");
            }
            case 19: {
                return emptyResult;
            }
            case 18: {
                return emptyResult;
            }
            case 17: {
                LocalValue local = LocalsTable.LOCAL;
                return null;
            }
            case 16: {
                return new IntValue(2);
            }
            case 15: {
                // The list holds four combinations in a fixed order: first, second, third, fourth.
                final ArrayList<StreamCombination> list = new ArrayList<StreamCombination>();
                final StreamCombination first = new StreamCombination();
                final StreamFormat priv = StreamFormat.PRIV;
                final StreamSize s1080P_16_9 = StreamSize.S1080P_16_9;
                final StreamOption option = StreamOptions.DEFAULT;
                CombinationSteps.addPair(first, StreamConfigs.of(priv, s1080P_16_9, option), priv, s1080P_16_9, option);
                final StreamCombination second = CombinationSteps.addAndStartNext(list, first);
                // Two PRIV configurations, at 1080p 16:9 and 1440p 16:9, are added to the
                // combination returned by addAndStartNext before it is appended.
                second.add(StreamConfigs.of(priv, StreamSize.S1080P_16_9, option));
                second.add(StreamConfigs.of(priv, StreamSize.S1440P_16_9, option));
                list.add(second);
                final StreamCombination third = new StreamCombination();
                // The third combination pairs PRIV at 1080p 16:9 with PRIV at UHD.
                third.add(StreamConfigs.of(priv, StreamSize.S1080P_16_9, option));
                third.add(StreamConfigs.of(priv, StreamSize.UHD, option));
                list.add(third);
                final StreamCombination fourth = new StreamCombination();
                fourth.add(StreamConfigs.of(priv, StreamSize.S1080P_16_9, option));
                // The fourth combination starts with PRIV 1080p 16:9, then addPair receives a YUV
                // 1080p 16:9 configuration together with the PRIV 1080p 16:9 format, size and
                // option.
                CombinationSteps.addPair(fourth, StreamConfigs.of(StreamFormat.YUV, s1080P_16_9, option), priv, s1080P_16_9, option);
                list.add(fourth);
                return list;
            }
            case 14: {
                final LazyValue table = CombinationTables.LAZY_TABLE;
                final ArrayList list = new ArrayList();
                final StreamCombination first = new StreamCombination();
                final StreamFormat priv = StreamFormat.PRIV;
                final StreamSize s1080P_16_9 = StreamSize.S1080P_16_9;
                final StreamOption option = StreamOptions.DEFAULT;
                first.add(StreamConfigs.of(priv, s1080P_16_9, option));
                // Two single-stream PRIV entries, at 1080p and then 720p 16:9, come before the
                // generated pairs.
                list.add(first);
                final StreamCombination second = new StreamCombination();
                final StreamSize s720P_16_9 = StreamSize.S720P_16_9;
                second.add(StreamConfigs.of(priv, s720P_16_9, option));
                list.add(second);
                final StreamSize maximum_16_9 = StreamSize.MAXIMUM_16_9;
                final StreamSize uhd = StreamSize.UHD;
                // The generated combinations are appended in call order: 1080p 16:9 against four
                // sizes, 720p 16:9 against three, then 4:3 sizes against the 4:3 maximum.
                list.addAll(CombinationTables.combinations(s1080P_16_9, maximum_16_9));
                list.addAll(CombinationTables.combinations(s1080P_16_9, uhd));
                list.addAll(CombinationTables.combinations(s1080P_16_9, StreamSize.S1440P_16_9));
                list.addAll(CombinationTables.combinations(s1080P_16_9, s1080P_16_9));
                list.addAll(CombinationTables.combinations(s720P_16_9, maximum_16_9));
                list.addAll(CombinationTables.combinations(s720P_16_9, uhd));
                list.addAll(CombinationTables.combinations(s720P_16_9, s1080P_16_9));
                final StreamSize x_VGA = StreamSize.X_VGA;
                final StreamSize maximum_4_3 = StreamSize.MAXIMUM_4_3;
                list.addAll(CombinationTables.combinations(x_VGA, maximum_4_3));
                list.addAll(CombinationTables.combinations(StreamSize.S1080P_4_3, maximum_4_3));
                return list;
            }
            case 13: {
                return new IntValue(5);
            }
            case 12: {
                try {
                    // Any exception or error thrown during the lookup is caught below, leaving
                    // method null.
                    final Method getThreadSession = (Method)SqliteMethods.THREAD_SESSION_METHOD.getValue();
                    if (getThreadSession != null) {
                        final Class<?> returnType = getThreadSession.getReturnType();
                        if (returnType != null) {
                            // The signature searched for is beginTransaction(int,
                            // SQLiteTransactionListener, int, CancellationSignal) on the getter's
                            // return type; a different parameter list is not found and gives null.
                            final Class[] parameterTypes = new Class[4];
                            final Class<Integer> intType = Integer.TYPE;
                            parameterTypes[0] = intType;
                            parameterTypes[1] = SQLiteTransactionListener.class;
                            parameterTypes[2] = intType;
                            parameterTypes[3] = CancellationSignal.class;
                            method = returnType.getDeclaredMethod("beginTransaction", parameterTypes);
                        }
                    }
                }
                catch (Throwable t) {}
                return method;
            }
            case 11: {
                try {
                    // Only SQLiteDatabase's own declared members are searched, and setAccessible
                    // lets the result be invoked even if it is not public.
                    final Method getThreadSession = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    getThreadSession.setAccessible(true);
                    method = getThreadSession;
                }
                catch (Throwable t) {}
                return method;
            }
            case 10: {
                return new IntValue(1);
            }
            case 9: {
                return new IntValue(1);
            }
            case 8: {
                final LocalValue local = LocalsRegistry.LOCAL;
                return null;
            }
            case 7: {
                // Kinds 6 and 7 have no value to give and always throw.
                throw new IllegalStateException("No default context");
            }
            case 6: {
                throw new IllegalStateException("No default size");
            }
            case 5: {
                final LocalValue local = LocalsHolder.LOCAL;
                return null;
            }
            case 4: {
                return new EmptyEntry();
            }
            case 3: {
                final LazyValue fixes = BackportedFixQuirk.a;
                return new FixSet();
            }
            case 2: {
                return new Handler(Looper.getMainLooper());
            }
            case 1: {
                return new IntValue(4);
            }
            case 0: {
                // nextInt(2147418112) gives 0 through 2147418111, so adding 65536 gives 65536
                // through 2147483647 without overflow.
                return Randoms.DEFAULT.getRandom().nextInt(2147418112) + 65536;
            }
            default: {
                // Reached for any kind not matched above.
                throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
            }
        }
    }

    public QuirkFactory(final int kind, final Object o) {
        this.kind = kind;
    }
}
