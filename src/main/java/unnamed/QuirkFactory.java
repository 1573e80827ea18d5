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
import java.util.List;
import java.util.ListIterator;

/**
 * Builds a value chosen by kind; any kind outside 0..26 makes create() throw.
 */
public final class QuirkFactory implements ValueFactory
{
    public final int kind;

    public QuirkFactory(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create() {
        EmptyResult emptyResult = EmptyResult.INSTANCE;
        Method instance = null;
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
                String s = "";
                try {
                    final Class<?> clazz = Class.forName("android.os.SystemProperties");
                    final Method method = clazz.getMethod("get", String.class, String.class);
                    final Object invoke = method.invoke(clazz, new Object[] { "ro.build.backported_fixes.alias_bitset.long_list", "" });
                    // Forces a NullPointerException on a null result, which the catch turns into
                    // keeping s empty.
                    invoke.getClass();
                    s = (String)invoke;
                }
                catch (Exception ex) {}
                final GrowableList d = GrowableLists.create();
                for (final String s2 : (List<String>)TextSplitter.split(s, new char[] { ',' })) {
                    try {
                        final Long value = Long.valueOf(Long.parseLong(s2));
                        d.add(value);
                    }
                    catch (NumberFormatException ex) {
                        // Parsing stops at the first entry that is not a number; the entries
                        // before it are kept.
                        break;
                    }
                }
                final GrowableList b = GrowableLists.build(d);
                final long[] array = new long[b.count()];
                final ListIterator listIterator = b.listIterator(0);
                int n = 0;
                while (true) {
                    final GrowableListIterator s3 = (GrowableListIterator)listIterator;
                    if (!s3.hasNext()) {
                        break;
                    }
                    array[n] = ((Number)s3.next()).longValue();
                    ++n;
                }
                // Each long supplies 64 bits, low bit first: bit i of array[k] becomes index 64*k
                // + i, so an entry "5" yields indices 0 and 2.
                final BitSet value2 = BitSet.valueOf(array);
                final int size = value2.size();
                // size() is 0 when the array is empty or holds only zeros, since trailing zero
                // words are dropped.
                if (size == 0) {
                    return EmptyIntSet.INSTANCE;
                }
                final IntSetBuilder l = new IntSetBuilder(size);
                // The check happens before any nextSetBit call, so bit 0 is tested directly;
                // afterwards nextSetBit returns -1 once no set bit remains, which ends the loop.
                for (int n2 = 0; n2 >= 0; ++n2, n2 = value2.nextSetBit(n2)) {
                    if (value2.get(n2)) {
                        l.add(n2);
                    }
                    // Stops before ++n2 can overflow past Integer.MAX_VALUE.
                    if (n2 == Integer.MAX_VALUE) {
                        break;
                    }
                }
                return IntSets.build(l);
            }
            case 21: {
                return 33554432;
            }
            case 20: {
                // Exact, case-sensitive match on the device brand.
                return Build.BRAND.equals("google");
            }
            case 19: {
                return emptyResult;
            }
            case 18: {
                return emptyResult;
            }
            case 17: {
                // Reading the static field initializes its class; this branch itself always yields
                // null.
                LocalValue holder = LocalsTable.LOCAL;
                return null;
            }
            case 16: {
                return new IntValue(2);
            }
            case 15: {
                // Combinations are appended in order and a fresh list is built on every call.
                final ArrayList<StreamCombination> list = new ArrayList<StreamCombination>();
                final StreamCombination obj = new StreamCombination();
                final StreamOption e = StreamOptions.DEFAULT;
                final StreamFormat priv = StreamFormat.PRIV;
                final StreamSize s1080P_16_9 = StreamSize.S1080P_16_9;
                final StreamOption e2 = StreamOptions.DEFAULT;
                CombinationSteps.addPair(obj, StreamConfigs.of(priv, s1080P_16_9, e2), priv, s1080P_16_9, e2);
                final StreamCombination h = CombinationSteps.addAndStartNext(list, obj);
                h.add(StreamConfigs.of(priv, StreamSize.S1080P_16_9, e2));
                h.add(StreamConfigs.of(priv, StreamSize.S1440P_16_9, e2));
                list.add(h);
                final StreamCombination a = new StreamCombination();
                a.add(StreamConfigs.of(priv, StreamSize.S1080P_16_9, e2));
                a.add(StreamConfigs.of(priv, StreamSize.UHD, e2));
                list.add(a);
                final StreamCombination obj2 = new StreamCombination();
                obj2.add(StreamConfigs.of(priv, StreamSize.S1080P_16_9, e2));
                CombinationSteps.addPair(obj2, StreamConfigs.of(StreamFormat.YUV, s1080P_16_9, e2), priv, s1080P_16_9, e2);
                list.add(obj2);
                return list;
            }
            case 14: {
                final LazyValue holder2 = CombinationTables.LAZY_TABLE;
                // Entries from CombinationTables.combinations are appended in the order of the
                // size pairs below.
                final ArrayList list2 = new ArrayList();
                final StreamCombination obj3 = new StreamCombination();
                final StreamOption e4 = StreamOptions.DEFAULT;
                final StreamFormat priv2 = StreamFormat.PRIV;
                final StreamSize s1080P = StreamSize.S1080P_16_9;
                final StreamOption e5 = StreamOptions.DEFAULT;
                obj3.add(StreamConfigs.of(priv2, s1080P, e5));
                list2.add(obj3);
                final StreamCombination obj4 = new StreamCombination();
                final StreamSize s720P = StreamSize.S720P_16_9;
                obj4.add(StreamConfigs.of(priv2, s720P, e5));
                list2.add(obj4);
                final StreamSize maximum_16_9 = StreamSize.MAXIMUM_16_9;
                final StreamSize uhd = StreamSize.UHD;
                list2.addAll(CombinationTables.combinations(s1080P, maximum_16_9));
                list2.addAll(CombinationTables.combinations(s1080P, uhd));
                list2.addAll(CombinationTables.combinations(s1080P, StreamSize.S1440P_16_9));
                list2.addAll(CombinationTables.combinations(s1080P, s1080P));
                list2.addAll(CombinationTables.combinations(s720P, maximum_16_9));
                list2.addAll(CombinationTables.combinations(s720P, uhd));
                list2.addAll(CombinationTables.combinations(s720P, s1080P));
                final StreamSize x_VGA = StreamSize.X_VGA;
                final StreamSize maximum_4_3 = StreamSize.MAXIMUM_4_3;
                list2.addAll(CombinationTables.combinations(x_VGA, maximum_4_3));
                list2.addAll(CombinationTables.combinations(StreamSize.S1080P_4_3, maximum_4_3));
                return list2;
            }
            case 13: {
                return new IntValue(5);
            }
            case 12: {
                // Looks up beginTransaction(int, SQLiteTransactionListener, int,
                // CancellationSignal) on the type that getThreadSession returns.
                try {
                    final String[] names = SqliteMethods.NAMES;
                    final Method method2 = (Method)SqliteMethods.THREAD_SESSION_METHOD.getValue();
                    if (method2 != null) {
                        final Class<?> returnType = method2.getReturnType();
                        if (returnType != null) {
                            final Class[] parameterTypes = new Class[4];
                            final Class<Integer> type = Integer.TYPE;
                            parameterTypes[0] = type;
                            parameterTypes[1] = SQLiteTransactionListener.class;
                            parameterTypes[2] = type;
                            parameterTypes[3] = CancellationSignal.class;
                            instance = returnType.getDeclaredMethod("beginTransaction", (Class[])parameterTypes);
                        }
                    }
                }
                catch (Throwable t) {}
                return instance;
            }
            case 11: {
                try {
                    final Method declaredMethod2 = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    // getThreadSession is not public, so it must be made accessible before it can
                    // be invoked.
                    declaredMethod2.setAccessible(true);
                    instance = declaredMethod2;
                }
                catch (Throwable t2) {}
                return instance;
            }
            case 10: {
                return new IntValue(1);
            }
            case 9: {
                return new IntValue(1);
            }
            case 8: {
                final LocalValue holder3 = LocalsRegistry.LOCAL;
                return null;
            }
            case 7: {
                throw new IllegalStateException("No default context");
            }
            case 6: {
                throw new IllegalStateException("No default size");
            }
            case 5: {
                final LocalValue holder4 = LocalsHolder.LOCAL;
                return null;
            }
            case 4: {
                return new EmptyEntry();
            }
            case 3: {
                // Reading the field initializes BackportedFixQuirk before the FixSet is created.
                final LazyValue holder5 = BackportedFixQuirk.a;
                return new FixSet();
            }
            case 2: {
                return new Handler(Looper.getMainLooper());
            }
            case 1: {
                return new IntValue(4);
            }
            case 0: {
                final RandomProvider x = Randoms.DEFAULT;
                // nextInt gives 0..2147418111, so the result lies in 65536..2147483647 and is
                // never below 65536 or negative.
                return Randoms.DEFAULT.getRandom().nextInt(2147418112) + 65536;
            }
            default: {
                throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
            }
        }
    }

    /**
     * The second argument is ignored; only kind is stored.
     */
    public QuirkFactory(final int kind, final Object o) {
        this.kind = kind;
    }
}
