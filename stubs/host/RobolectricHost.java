/*
 * The host's part under Robolectric (not the project's code, and never on a device): Robolectric's
 * ActivityThread cannot start the child activities a LocalActivityManager runs, because with the
 * platform flag "sandbox activity SDK based context" on, ActivityThread.startActivityNow asks the
 * package manager for the SDK sandbox package, which Robolectric does not answer. prepare() turns
 * that flag off, as on a device without the SDK sandbox. The launcher and the tests call it before
 * they open a screen that embeds activities (the community's GameMainPage).
 */
package host;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;

public final class RobolectricHost {

	private RobolectricHost() {
	}

	public static void prepare() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		try {
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
