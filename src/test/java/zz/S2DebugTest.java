package zz;
import android.app.TabActivity;
import android.widget.TabHost;
import com.sohu.focus.houseadvisor.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {S2DebugTest.RealTabHost.class, S2DebugTest.RealTabActivity.class})
public class S2DebugTest {
	@Implements(TabHost.class) public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {}
	@Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivityGroup {}
	@Test
	public void t() throws Exception {
		stubs.StubServers s = stubs.StubServers.start(0);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost th = (TabHost) m.findViewById(android.R.id.tabhost);
		System.out.println("S2DBG " + th.getCurrentTab() + " " + th.getCurrentView() + " " + m.getLocalActivityManager().getCurrentActivity());
		th.setCurrentTab(1);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("S2DBG " + th.getCurrentTab() + " " + th.getCurrentView() + " " + m.getLocalActivityManager().getCurrentActivity());
		Thread.sleep(500);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.Activity c = m.getLocalActivityManager().getCurrentActivity();
		System.out.println("S2DBG parent " + c.getParent() + " list " + c.findViewById(com.sohu.focus.houseadvisor.R.id.no_message_page).getVisibility());
		th.setCurrentTab(2);
		System.out.println("S2DBG " + th.getCurrentTab() + " " + m.getLocalActivityManager().getCurrentActivity());
		s.stop();
	}
}
