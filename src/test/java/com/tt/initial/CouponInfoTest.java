/*
 * Checks coupon handling against the gate server GateTestBase starts. It covers the four-fold list
 * that CouponInfo caches with downloaded pictures, the request URLs it builds, which are fetched
 * directly, and removal through delete_one_coupon. Results arrive through the main looper, so the
 * tests wait with until or idle the looper by hand.
 */
package com.tt.initial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.tt.GateTestBase;
import com.tt.json.JSONArray;
import com.tt.json.JSONObject;

import gate.GateServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CouponInfoTest extends GateTestBase {
	/**
	 * Superclass fields are initialized first, so context already holds the application context
	 * here.
	 */
	private final CouponInfo couponInfo = new CouponInfo(context);

	@Test
	public void fourFoldCouponsAreCachedWithTheirPicturesAndKeptWhenRefused() throws Exception {
		assertNull(couponInfo.get_cashed_coupon_four_picture_info());
		// With identify 1 the gate answers with two coupons, cached in the order the assertions
		// check.
		couponInfo.cash_four_coupons_info(GateServer.ACTION_FOUR_COUPONS, 0, 1, "phone", 31.2, 121.5);
		until(() -> couponInfo.get_cashed_coupon_four_picture_info() != null);
		List<Map<String, Object>> cached = couponInfo.get_cashed_coupon_four_picture_info();
		assertEquals(2, cached.size());
		// Entry i keys its values with the index appended, so the first entry holds sellerId0 = 8
		// and coupon id 102.
		assertCoupon(cached, 0, 8, 102, "coupon2.jpg");
		assertCoupon(cached, 1, 7, 101, "coupon1.jpg");

		// The same request with identify 99 is refused, and the list cached before must come back
		// unchanged.
		couponInfo.cash_four_coupons_info(GateServer.ACTION_FOUR_COUPONS, 0, 99, "phone", 31.2, 121.5);
		Thread.sleep(500);//the refusal comes back, and its thread parses it
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertEquals(cached, couponInfo.get_cashed_coupon_four_picture_info());
	}

	private static void assertCoupon(List<Map<String, Object>> cached, int i, int sellerId, int couponId, String picture) throws Exception {
		assertEquals(sellerId, cached.get(i).get("sellerId" + i));
		assertEquals(couponId, cached.get(i).get(CouponInfo.COUPON_ID + i));
		File file = new File((String) cached.get(i).get(CouponInfo.COUPON_PICTURE_DIR + i));
		// Each picture is saved under external storage as cfp plus its index, and must match the
		// stub file byte for byte.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "fingerprintPay/coupon_four_picture/cfp" + i + ".jpg"), file);
		assertArrayEquals(Files.readAllBytes(new File("stubs/pictures/" + picture).toPath()), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void theBuiltUrlsAreAnsweredFromTheGate() throws Exception {
		// fetch opens each built URL directly, without the callbacks, and unwraps
		// json_result_code.
		JSONArray more = fetch(couponInfo.get_coupon_info_more(GateServer.ACTION_MORE_COUPONS, 0, 1, 0, 39.9, 116.39))
				.getJSONArray("json_coupons_array");
		assertEquals(3, more.length());
		assertEquals(103, more.getJSONObject(0).getInt(CouponInfo.COUPON_ID));
		assertEquals(101, more.getJSONObject(1).getInt(CouponInfo.COUPON_ID));
		assertEquals(102, more.getJSONObject(2).getInt(CouponInfo.COUPON_ID));

		JSONObject one = fetch(couponInfo.get_coupon_four_one_detail(GateServer.ACTION_ONE_COUPON, 0, 1, "phone", 8, 102));
		assertEquals("Tea shop: pay 40% of any pot", one.getJSONObject("coupon").getString("description"));
		// Coupon 101 asked for under seller 8 is answered with status 0.
		assertEquals(0, fetch(couponInfo.get_coupon_four_one_detail(GateServer.ACTION_ONE_COUPON, 0, 1, "phone", 8, 101)).getInt("status"));
	}

	private static JSONObject fetch(String url) throws Exception {
		return new JSONObject(new String(new URL(url).openStream().readAllBytes(), "UTF-8")).getJSONObject("json_result_code");
	}

	@Test
	public void aDeletedCouponLeavesTheFourFoldList() throws Exception {
		// Deleting coupon 101 of seller 7 answers status 1, after which the four-fold list holds
		// only coupon 102, at index 0.
		couponInfo.delete_one_coupon(GateServer.ACTION_DELETE_COUPON, 0, 1, 0, 7, 101, body::set, null);
		assertEquals(1, answer().getInt("status"));
		couponInfo.cash_four_coupons_info(GateServer.ACTION_FOUR_COUPONS, 0, 1, "phone", 39.9, 116.4);
		until(() -> couponInfo.get_cashed_coupon_four_picture_info() != null);
		List<Map<String, Object>> cached = couponInfo.get_cashed_coupon_four_picture_info();
		assertEquals(1, cached.size());
		assertEquals(102, cached.get(0).get(CouponInfo.COUPON_ID + 0));
	}
}
