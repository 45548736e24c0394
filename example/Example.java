/*
 * An app using the library, run under Robolectric, which plays the app's and the device's part (the
 * Application context, mounted storage), against the gate stand-in that GateTestBase starts. Not part
 * of the test suite; run it with: mvn -q test -Dtest=Example
 */
import com.tt.GateTestBase;
import com.tt.initial.CouponInfo;
import com.tt.initial.WelcomePicture;
import com.tt.moneyInfo.Money;
import com.tt.toolsUtil.MD5Tool;

import gate.GateServer;

import org.junit.Test;

public class Example extends GateTestBase {

	@Test
	public void run() throws Exception {
		String phoneMd5 = MD5Tool.md5("13800000001");
		CouponInfo couponInfo = new CouponInfo(context);
		couponInfo.cash_four_coupons_info(GateServer.ACTION_FOUR_COUPONS, 0, 1, phoneMd5, 31.2, 121.5);
		until(() -> couponInfo.get_cashed_coupon_four_picture_info() != null);
		System.out.println("cached four-fold coupons: " + couponInfo.get_cashed_coupon_four_picture_info());

		new WelcomePicture(context).try_to_getWlcomePicture(0, 1, GateServer.ACTION_WELCOME_PICTURE, body::set, null);
		System.out.println("newer welcome picture: " + answer());

		Money money = new Money(context);
		money.get_wallet_balance(0, 1, phoneMd5, GateServer.ACTION_BALANCE, body::set, null);
		System.out.println("wallet before: " + answer());
		money.transfer_wallet_to_wallet(0, 1, phoneMd5, "13800000001", "13800000002", 100, MD5Tool.md5("123456"),
				GateServer.ACTION_TRANSFER, body::set, null);
		System.out.println("transfer of 100 to 13800000002: " + answer());
		money.get_wallet_balance(0, 1, phoneMd5, GateServer.ACTION_BALANCE, body::set, null);
		System.out.println("wallet after: " + answer());
	}
}
