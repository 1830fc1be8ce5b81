/*
 * The host's part under Robolectric for the tests (not the project's code): Robolectric's
 * ActivityThread cannot start the child activities a LocalActivityManager runs, because with the
 * platform flag "sandbox activity SDK based context" on, ActivityThread.startActivityNow asks the
 * package manager for the SDK sandbox package, which Robolectric does not answer. prepare() turns
 * that flag off, as on a device without the SDK sandbox. The tests call it before they open a
 * screen that embeds activities (the community's GameMainPage). idle and await run the main looper
 * as Android would while work on other threads posts back to it.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Holds only static helpers; the private constructor below keeps it from being made.
 */
public final class RobolectricHost {

	private RobolectricHost() {
	}

	public static void prepare() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		try {
			// Flags answers every check through the static FEATURE_FLAGS field, so the fake put
			// there is what every later check in the process reads; nothing puts the old value
			// back.
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			// The target is null because the field is static.
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			// If Flags has no such field, prepare throws here, so the test stops instead of
			// running with the flag still on.
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		// Runs the main-looper tasks that are due, including those that other threads posted, and
		// returns when none is left.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each round, so one that is already true returns at once;
		// 1000 rounds of a 10 ms sleep give the 10 s bound.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		// The condition is called once more here, so a wait whose last round turned it true still
		// passes.
		assertTrue("timed out", condition.call());
	}
}
