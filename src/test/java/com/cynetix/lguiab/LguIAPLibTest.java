/*
 * Robolectric tests that drive the in-app billing library the way an application does. Each test
 * opens a billing activity and initialises the library with a listener that records every callback
 * as a short string in heard. It then calls one library entry point against StubServer, whose
 * products and payment state LguRoutes sets. Background jobs run inline through Screens.start, so
 * idle() is enough for dialogs and callbacks to appear. Assertions read the latest dialog's text,
 * the latest toast, or heard. tearDown clears the in-app lock and calls StubServer.start again.
 */
package com.cynetix.lguiab;

import static host.RobolectricHost.await;
import static host.RobolectricHost.idle;
import static com.cynetix.lguiab.Screens.click;
import static com.cynetix.lguiab.Screens.dialog;
import static com.cynetix.lguiab.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.cynetix.lguiab.common.CommonString;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PurchaseListDialog;
import com.cynetix.lguiab.manager.net.enc.MwlanManager;
import com.cynetix.lguiab.util.CreateXML;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.PacketUtil;
import com.cynetix.lguiab.vo.IAPLibSetting;
import com.cynetix.lguiab.vo.ProductItemInfo;
import com.cynetix.lguiab.vo.UseItemInfo;
import com.daldavel.module.inapp.ozstore.OZstoreBillingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.LguRoutes;
import stubserver.StubServer;

/** The library's jobs an application starts from its LguIAPLib screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LguIAPLibTest {
	static final String APPID = "Q06010012346";

	/**
	 * Callbacks are stored in arrival order, for example "error 1 9" or "use <pid> <count>". Tests
	 * compare its toString, so the exact spacing matters.
	 */
	final List<String> heard = new ArrayList<String>();
	final LguIAPLib.OnClientListener listener = new LguIAPLib.OnClientListener() {
		public void lguIABonError(int value, int code) {
			heard.add("error " + value + " " + code);
		}

		public void lguIABonWholeQuery(List<ProductItemInfo> list) {
			StringBuilder pids = new StringBuilder("whole");
			for (ProductItemInfo p : list) {
				pids.append(' ').append(p.getPid());
			}
			heard.add(pids.toString());
		}

		public void lguIABonItemUseQuery(UseItemInfo info) {
			heard.add("use " + info.getPid() + " " + info.getCnt());
		}

		public void lguIABonItemPurchaseComplete() {
			heard.add("complete");
		}

		public void lguIABonItemAuthInfo(ProductItemInfo info) {
			// Only whether a registration date came back is recorded, so the string does not
			// depend on the date's value.
			heard.add("auth " + info.getPid() + " " + info.getProductName() + " " + (info.getRegDate() != null));
		}

		public void lguIABonDlgClick() {
			heard.add("click");
		}

		public void lguIABonDlgPurchaseCancel() {
			heard.add("cancel");
		}

		public boolean lguIABonItemQueryComplete() {
			return true;
		}
	};

	Activity host;
	IAPLibSetting setting;

	@Before
	public void setUp() {
		Screens.start();
		// Each test starts unpaid; buy switches payment on for its own purchases.
		LguRoutes.setPaid(false);
		// The default host is the library's own billing activity with a line number set; some
		// tests replace it.
		host = open(OZstoreBillingView.class, "01012345678");
	}

	@After
	public void tearDown() {
		// The lock is library-wide, so it is cleared here to keep one test's PIN out of the next
		// test.
		LguIAPLib.lguIABsetInAppLock(null);
		StubServer.start();
	}

	/** The application's billing screen, its library set up with this test's listener. */
	<T extends Activity> Activity open(Class<T> type, String line1) {
		Intent intent = new Intent().putExtra("state", 1).putExtra("appid", APPID);
		// A null line1 builds a handset with no line number, which one test needs.
		Activity activity = Screens.create(type, intent, line1);
		setting = new IAPLibSetting(activity, APPID, "127.0.0.1", "9000", true, listener);
		LguIAPLib.LguIAPLibInit(setting);
		return activity;
	}

	/**
	 * Completes one paid purchase through the dialogs and then empties heard, so a test sees only
	 * the callbacks from calls made after it. LguRoutes is left in the paid state.
	 */
	void buy(String pid) {
		LguRoutes.setPaid(true);
		LguIAPLib.lguIABpopPurchaseDlg(host, APPID, pid, null, null, setting);
		idle();
		// Taps 구매 in the purchase dialog, then 확인 in the dialog it opens; click idles after each
		// tap.
		click(dialog(), "구매");
		click(dialog(), "확인");
		heard.clear();
	}

	@Test
	public void itemAuthTellsWhetherTheItemIsHeld() {
		LguRoutes.addProduct("Q06010000011", "sword", "IAT001", "IAK001", "700", null);
		// Before any purchase, the check fails with error 1 9, the same code an unknown product
		// gets.
		LguIAPLib.lguIABreqItemAuth(host, APPID, "Q06010000011");
		idle();
		assertEquals("[error 1 9]", heard.toString());
		buy("Q06010000011");
		LguIAPLib.lguIABreqItemAuth(host, APPID, "Q06010000011");
		idle();
		assertEquals("[auth Q06010000011 sword true]", heard.toString());
	}

	@Test
	public void itemUseSpendsHeldConsumables() {
		LguRoutes.addProduct("Q06010000012", "potion", "IAT001", "IAK002", "100", null);
		buy("Q06010000012");
		buy("Q06010000012");
		// Two purchases of this product allow two uses, with the remaining count falling to 1 and
		// then 0. The third use fails with error 1 10.
		for (int i = 0; i < 3; i++) {
			LguIAPLib.lguIABreqItemUse(host, APPID, "Q06010000012");
			idle();
		}
		assertEquals("[use Q06010000012 1, use Q06010000012 0, error 1 10]", heard.toString());
	}

	@Test
	public void wholeAuthListsTheHeldProducts() {
		LguRoutes.addProduct("Q06010000013", "shield", "IAT001", "IAK001", "900", null);
		// An app id that has bought nothing gets an empty list, not an error.
		LguIAPLib.lguIABreqItemWholeAuth(host, "Q06010077777");
		idle();
		assertEquals("[whole]", heard.toString());
		buy("Q06010000013");
		LguIAPLib.lguIABreqItemWholeAuth(host, APPID);
		idle();
		// Only the first callback is checked, and only for the bought pid.
		assertTrue(heard.get(0).contains("Q06010000013"));
	}

	@Test
	public void purchaseListDialogShowsThePurchases() {
		LguRoutes.addProduct("Q06010000014", "boots", "IAT001", "IAK003", "400", null);
		buy("Q06010000014");
		LguIAPLib.lguIABpopPurchaseListDlg(host, APPID);
		idle();
		Dialog list = dialog();
		assertTrue(list instanceof PurchaseListDialog);
		String shown = text(list);
		assertTrue(shown, shown.contains("boots\n400\n"));
		// The text must show the name, then the price, then two lines each shaped as two digits, a
		// slash, two digits, a tab, then two digits, a colon, two digits.
		assertTrue(shown, shown.matches("(?s).*boots\n400\n\\d\\d/\\d\\d\t\\d\\d:\\d\\d\n\\d\\d/\\d\\d\t\\d\\d:\\d\\d\n.*"));
		// Back closes the list and reports it to the listener as a dialog click.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(list.isShowing());
		assertEquals("[click]", heard.toString());
	}

	@Test
	public void bpDataGoesThroughTheBpRelay() {
		// No product setup is needed; only the request dialog's label and the data sent are
		// checked.
		LguIAPLib.lguIABsendBPData(host, APPID, "Q06010000015", "score=42");
		idle();
		assertTrue(text(dialog()).contains("BPData 요청"));
		assertTrue(text(dialog()).contains("score=42"));
	}

	@Test
	public void pinPopupAsksThePasswordWhenTheHostIsNotTheLibrary() {
		LguRoutes.addProduct("Q06010000016", "lamp", "IAT001", "IAK002", "200", null);
		// Uses a plain Activity as host. With the lock set, 구매 opens a PIN dialog before paying.
		host = open(Activity.class, "01012345678");
		LguIAPLib.lguIABsetInAppLock("0852");
		LguIAPLib.lguIABpopPurchaseDlg(host, APPID, "Q06010000016", null, null, setting);
		idle();
		click(dialog(), "구매");
		Dialog pin = dialog();
		// A wrong PIN leaves the dialog open and shows a toast that mentions 비밀번호.
		Screens.type(pin.getWindow().getDecorView(), "1234");
		click(pin, "확인");
		assertTrue(pin.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("비밀번호"));
		Screens.type(pin.getWindow().getDecorView(), "0852");
		click(pin, "확인");
		assertFalse(pin.isShowing());
		// The right PIN lets the purchase go on. The server is still unpaid from setUp, so the
		// flow ends in an unpaid message and error 1 4.
		assertTrue(text(dialog()).contains("unpaid"));
		assertEquals("[error 1 4]", heard.toString());
	}

	@Test
	public void networkErrorShowsItsPopupAndIsReported() throws Exception {
		// Binding and then closing port 0 yields a port with nothing listening. It is set as
		// http.proxyPort before the request, which must end in the network-error popup and error 1
		// 9001.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		LguIAPLib.lguIABpopPurchaseDlg(host, APPID, "Q06010000017", null, null, setting);
		idle();
		assertTrue(text(dialog()).contains("네트워크 에러입니다. 잠시 후 재실행 해주세요"));
		assertEquals("[error 1 9001]", heard.toString());
	}

	@Test
	public void fullVersionNetworkErrorShowsItsPopupAndIsReported() throws Exception {
		LguRoutes.addProduct("Q06010000020", "full game 3", "IAT005", "IAK001", "3000", "Q06010099997");
		LguIAPLib.lguIABpopPurchaseDlg(host, APPID, "Q06010000020", null, null, setting);
		idle();
		// The port is broken only after the purchase dialog is showing, so the failure hits the
		// later full-version payment request.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		click(dialog(), "구매");
		assertTrue(text(dialog()).contains("정식판 결재 요청"));
		assertTrue(text(dialog()).contains("네트워크 에러입니다. 잠시 후 재실행 해주세요"));
		assertEquals("[error 1 9001]", heard.toString());
	}

	@Test
	public void unknownProductIsToldByToastWithoutPurchaseDialog() {
		// Q06010000018 was never added to LguRoutes, so no purchase dialog shows. The failure
		// arrives as a toast plus error 1 9.
		LguIAPLib.lguIABpopPurchaseDlg(host, APPID, "Q06010000018", null, null, setting);
		idle();
		assertFalse(dialog().isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no product"));
		assertEquals("[error 1 9]", heard.toString());
	}

	@Test
	public void withoutUsimNothingIsAsked() {
		// With no SIM, the library shows its USIM error and calls no listener method.
		shadowOf(host.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		LguIAPLib.lguIABreqItemWholeAuth(host, APPID);
		idle();
		assertTrue(text(dialog()).contains(CommonString.USIM_CHECK_ERROR));
		assertEquals("[]", heard.toString());
	}

	@Test
	public void requestsCarryTheDeviceAndNeedALineNumber() {
		// Builds the buy-check XML directly to check the fields it carries; note the leading slash
		// in deviceip.
		String xml = CreateXML.buyCheck(host, APPID, "Q06010000019");
		assertTrue(xml, xml.contains("<pid>Q06010000019</pid>"));
		assertTrue(xml, xml.contains("<comtype>L</comtype>"));
		assertTrue(xml, xml.contains("<networktype>G</networktype>"));
		assertTrue(xml, xml.contains("<deviceip>/127.0.0.1</deviceip>"));
		assertTrue(xml, xml.contains("<ctn>MDEwMTIzNDU2Nzg=</ctn>"));

		// Without a line number the XML cannot be built, and the BuyCheckXML error popup shows in
		// place of a purchase.
		host = open(Activity.class, null);
		LguIAPLib.lguIABpopPurchaseDlg(host, APPID, "Q06010000019", null, null, setting);
		idle();
		assertTrue(text(dialog()).contains("BuyCheckXML 생성 에러입니다."));
	}

	@Test
	public void deviceInfoLeavesNoSocketOpenAndNeedsNoWifiConnection() throws Exception {
		// lguiab.port is pointed at a local listening socket for this check and restored in
		// finally.
		String port = System.getProperty("lguiab.port");
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("lguiab.port", String.valueOf(probe.getLocalPort()));
			DeviceUtil.getIPAddress(host);
			// getIPAddress must connect to that port and then close its side. A read of -1 proves
			// the close, and the 5000 ms timeout makes the test fail rather than hang.
			try (Socket seen = probe.accept()) {
				seen.setSoTimeout(5000);
				assertEquals(-1, seen.getInputStream().read());
			}
		} finally {
			System.setProperty("lguiab.port", port);
		}
		// A null MAC address from WifiManager must come back as an empty string, without any wifi
		// connection.
		shadowOf(host.getSystemService(WifiManager.class).getConnectionInfo()).setMacAddress(null);
		assertEquals("", DeviceUtil.getMacAddress(host));
	}

	@Test
	public void failedMwlanConnectIsAskedOnceMore() throws Exception {
		MwlanManager mwlan = new MwlanManager(host);
		// connectMwlan runs on its own thread so the test can answer its broadcasts meanwhile;
		// join waits for it to return.
		Thread connect = new Thread(mwlan::connectMwlan);
		connect.start();
		await(() -> mwlanRequests() == 1);
		// A failed startConnectMwlan response must bring exactly one more request, two in all.
		host.sendBroadcast(new Intent(Defines.MWLAN_ACTION).putExtra("type", "response")
				.putExtra("action", "startConnectMwlan").putExtra("value", false));
		idle();
		assertEquals(2, mwlanRequests());
		// This notify broadcast, with value 3, is what lets connectMwlan return so that the thread
		// can be joined.
		host.sendBroadcast(new Intent(Defines.MWLAN_ACTION).putExtra("type", "notify").putExtra("value", 3));
		idle();
		connect.join();
		mwlan.unregisterReceiver();
	}

	/**
	 * Counts the broadcasts the application has sent whose type extra is "request".
	 */
	int mwlanRequests() {
		int n = 0;
		for (Intent sent : shadowOf(host.getApplication()).getBroadcastIntents()) {
			n += "request".equals(sent.getStringExtra("type")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void chunkedGatewayAnswerIsReadWhole() throws Exception {
		byte[] xml = "<?xml version=\"1.0\"?><msg>구매 완료</msg>".getBytes(StandardCharsets.UTF_8);
		// Builds a one-chunk HTTP/1.1 answer: the hex length line, the bytes, then a zero-length
		// chunk. ISO-8859-1 carries the UTF-8 bytes through String unchanged, so readDataBuffer
		// must return exactly the XML bytes with no headers or framing.
		byte[] answer = ("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(xml.length)
				+ "\r\n" + new String(xml, StandardCharsets.ISO_8859_1) + "\r\n0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
		assertArrayEquals(xml, PacketUtil.readDataBuffer(new ByteArrayInputStream(answer)));
	}
}
