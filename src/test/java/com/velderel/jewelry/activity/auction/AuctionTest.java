package com.velderel.jewelry.activity.auction;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.base.service.MessageReceiver;
import com.velderel.jewelry.ScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import cn.jpush.android.api.JPushInterface;
import stubserver.Accounts;
import stubserver.Auctions;
import stubserver.Works;

import static org.robolectric.Shadows.shadowOf;

/**
 * The auction screens read the clock (System.currentTimeMillis, Calendar.getInstance) for the
 * Thursday countdown and the live lot's countdown: here they read Robolectric's clock, which a test
 * sets (a phone in GMT+8; a Wednesday unless a test moves it). The server stand-in's pushes reach
 * the app through the JPush stand-in. The seed's lots are withdrawn: each test makes its own.
 */
@RunWith(AuctionTest.ClockRunner.class)
@Config(instrumentedPackages = {"com.velderel.jewelry.activity.auction", "com.common.base.service"})
public abstract class AuctionTest extends ScreenTest {

    private TimeZone zone;
    private Thread.UncaughtExceptionHandler crashes;
    private Accounts.User designer;
    private int lots;

    @Before
    public void auctionHouse() throws Exception {
        zone = TimeZone.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        clock("2024-05-01 10:00:00");
        for (Auctions.Lot lot : server.auctions.coming()) {
            server.auctions.withdraw(lot);
        }
        JPushInterface.pushFrom("http://127.0.0.1:" + server.port() + "/push/messages");
    }

    @After
    public void noPushes() {
        JPushInterface.pushFrom(null);
        TimeZone.setDefault(zone);
        // the polling hall takes over the process's crash handler
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        // the next test's app has no screens listening yet
        MessageReceiver.timechangeList.clear();
        MessageReceiver.onReceiverDataList.clear();
    }

    /** Sets Robolectric's clock to a time of day in GMT+8 (it only moves forward). */
    protected static void clock(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        SystemClock.setCurrentTimeMillis(format.parse(time).getTime());
    }

    /** Lets the screens' timers run for a while of Robolectric's clock (the 800 ms push tick). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A lot of a new work of a designer (titled 拍品 and its number), waiting for the session. */
    protected Auctions.Lot lot(int type, float defaultPrice, float stepPrice, float miniPrice, float cashMoney) {
        if (designer == null) {
            designer = server.accounts.addUser("13700000000", "abc123", 2, "设计师");
        }
        Works.Work work = server.works.addWork(designer, "拍品" + (++lots), "3000.00", 1);
        server.works.addPicture(work, "lot.png", new byte[]{1});
        return server.auctions.addLot(work, type, defaultPrice, stepPrice, miniPrice, cashMoney, 300);
    }

    /** A lot the member won at a price, its deposit being the lot's (a bid, then the lot's end). */
    protected Auctions.Won won(Accounts.User member, float price, float deposit) {
        Auctions.Lot lot = lot(1, price - 50, 50, 0, deposit);
        server.auctions.open();
        member.cashmoney += deposit;
        server.auctions.bid(member, lot, price);
        server.auctions.advance(Auctions.BID_SECONDS * 1000L + 1000);
        return server.auctions.won(member).get(0);
    }

    /** Whether a thread still runs a runnable of a screen, e.g. "AuctionActivity$TimeRunnable". */
    protected static boolean running(String runnable) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("." + runnable)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rows of a list (its header left out). */
    protected static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Robolectric's runner, with Calendar.getInstance() of the instrumented classes on its clock. */
    public static class ClockRunner extends RobolectricTestRunner {
        public ClockRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new CalendarInterceptor());
            return all;
        }
    }

    public static class CalendarInterceptor extends Interceptor {
        public CalendarInterceptor() {
            super(new MethodRef(Calendar.class, "getInstance"));
        }

        public static Calendar now() {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(SystemClock.uptimeMillis());
            return calendar;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> now();
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            if (type.parameterCount() > 0) {
                return MethodHandles.publicLookup().findStatic(Calendar.class, name, type);
            }
            return MethodHandles.lookup().findStatic(CalendarInterceptor.class, "now", type);
        }
    }
}
