/*
 * A stand-in for the gate server at Config.GATE_URL, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the library's calls from stubs/gate.json (read at start, kept in memory while
 * it runs) and serves the pictures in stubs/pictures. Its action numbers are its own; README lists them.
 */
package gate;

import com.tt.initial.CouponInfo;
import com.tt.initial.WelcomePicture;
import com.tt.json.JSONArray;
import com.tt.json.JSONObject;
import com.tt.moneyInfo.Money;
import com.tt.toolsUtil.Config;
import com.tt.toolsUtil.DeviceInfo;
import com.tt.toolsUtil.JsonTool;
import com.tt.toolsUtil.MD5Tool;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GateServer extends NanoHTTPD {
	public static final int ACTION_WELCOME_PICTURE = 1;
	public static final int ACTION_FOUR_COUPONS = 2;
	public static final int ACTION_MORE_COUPONS = 3;
	public static final int ACTION_ONE_COUPON = 4;
	public static final int ACTION_DELETE_COUPON = 5;
	public static final int ACTION_TRANSFER = 6;
	public static final int ACTION_BALANCE = 7;
	public static final int ACTION_BILLS = 8;
	public static final String PATH = "/FingerprintPay/gate/Gate";
	private static final String PICTURES = "/pictures/";

	private final File dir;
	private final JSONObject welcome;
	private final List<JSONObject> users;
	private final List<JSONObject> cards;
	private final List<JSONObject> coupons;
	private final List<JSONObject> bills = new ArrayList<JSONObject>();

	public GateServer(int port, File dir) throws IOException {
		super("127.0.0.1", port);
		this.dir = dir;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "gate.json").toPath()), "UTF-8"));
		welcome = data.getJSONObject("welcome");
		users = list(data.getJSONArray("users"));
		cards = list(data.getJSONArray("cards"));
		coupons = list(data.getJSONArray("coupons"));
		start(SOCKET_READ_TIMEOUT, false);
	}

	public static void main(String[] args) throws IOException {
		GateServer gate = new GateServer(args.length > 0 ? Integer.parseInt(args[0]) : 52659, new File("stubs"));
		System.out.println("gate stand-in at " + gate.url());
	}

	/** The gate's URL on this server, for Config.GATE_URL. */
	public String url() {
		return "http://127.0.0.1:" + getListeningPort() + PATH;
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		try {
			String uri = session.getUri();
			File picture = new File(dir, "pictures/" + new File(uri).getName());
			if (uri.startsWith(PICTURES) && picture.isFile()) {
				return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new FileInputStream(picture), picture.length());
			}
			if (!uri.equals(PATH)) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
			}
			if (session.getMethod() == Method.POST) {
				session.parseBody(new HashMap<String, String>());
			}
			Map<String, List<String>> parameters = session.getParameters();
			int action = Integer.parseInt(parameters.get(Config.KEY_ACTION).get(0));
			JSONObject params = new JSONObject(parameters.get(Config.KEY_JSON_PARAMS).get(0)).getJSONObject("json_request_params");
			JSONObject result = answer(action, params, "http://" + session.getHeaders().get("host") + PICTURES);
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", JsonTool.createJsonString("json_result_code", result));
		} catch (IOException | ResponseException | RuntimeException e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad request: " + e);
		}
	}

	private JSONObject answer(int action, JSONObject params, String pictures) {
		if (action == ACTION_WELCOME_PICTURE) {
			if (params.getInt(WelcomePicture.PICTURE_ID) < welcome.getInt(WelcomePicture.PICTURE_ID)) {
				return status(1).put(WelcomePicture.WELCOME_PICTURE_URL, pictures + welcome.getString("picture"))
						.put(WelcomePicture.PICTURE_ID, welcome.getInt(WelcomePicture.PICTURE_ID));
			}
			return refused(WelcomePicture.FAIL_REASON_NO_NEW_PICTURE);
		}
		JSONObject user = find(users, "userId", params.get("userId"));
		if (user == null) {
			return refused(Config.STATUS_FAIL_REASON_OTHER);
		}
		switch (action) {
		case ACTION_FOUR_COUPONS:
			return status(1).put("json_four_coupons_recommended_array", coupons(user, 4, params, pictures));
		case ACTION_MORE_COUPONS:
			return status(1).put("json_coupons_array", coupons(user, 0, params, pictures));
		case ACTION_ONE_COUPON:
		case ACTION_DELETE_COUPON:
			for (JSONObject coupon : coupons) {
				if (same(coupon, params, "sellerId", "sellerId") && same(coupon, params, CouponInfo.COUPON_ID, CouponInfo.COUPON_ID)) {
					if (action == ACTION_ONE_COUPON) {
						return status(1).put("coupon", coupon);
					}
					if (same(coupon, user, "userId", "userId")) {
						coupons.remove(coupon);
						return status(1);
					}
				}
			}
			return refused(Config.STATUS_FAIL_REASON_OTHER);
		case ACTION_TRANSFER:
			return transfer(user, params);
		case ACTION_BALANCE:
			return status(1).put("balance", user.get("balance"));
		case ACTION_BILLS:
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject bill : bills) {
				if (same(bill, user, "payerUserId", "userId") || same(bill, user, "payeeUserId", "userId")) {
					mine.add(bill);
				}
			}
			return status(1).put("bills", mine);
		}
		return refused(Config.STATUS_FAIL_REASON_OTHER);
	}

	/** The user's coupons of that discount (0: all), nearest to the request's place first. */
	private List<JSONObject> coupons(JSONObject user, int discount, JSONObject params, String pictures) {
		final double latitude = number(params, DeviceInfo.LATITUDE);
		final double longitude = number(params, DeviceInfo.LONGITUDE);
		final double shrink = Math.cos(Math.toRadians(latitude));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject coupon : coupons) {
			if (same(coupon, user, "userId", "userId") && (discount == 0 || coupon.getInt("discount") == discount)) {
				mine.add(coupon);
			}
		}
		mine.sort(Comparator.comparingDouble((JSONObject c) -> Math.pow(number(c, DeviceInfo.LATITUDE) - latitude, 2)
				+ Math.pow((number(c, DeviceInfo.LONGITUDE) - longitude) * shrink, 2)));
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject coupon : mine) {
			records.add(record(coupon, pictures));
		}
		return records;
	}

	private static JSONObject record(JSONObject coupon, String pictures) {
		return new JSONObject().put(CouponInfo.COUPON_ID, coupon.get(CouponInfo.COUPON_ID)).put("sellerId", coupon.get("sellerId"))
				.put(CouponInfo.COUPON_PICTURE_DIR, pictures + coupon.getString("picture"));
	}

	/** Moves howMuch from the user's wallet or card to a wallet, a card the gate holds, or a card number. */
	private JSONObject transfer(JSONObject user, JSONObject params) {
		JSONObject payer = null;
		if (params.has(Money.PAYER_PHONE)) {
			payer = same(user, params, "phone", Money.PAYER_PHONE) ? user : null;
		} else if (params.has(Money.PAYER_CARD_ID)) {
			payer = find(cards, "cardId", params.get(Money.PAYER_CARD_ID));
			payer = payer != null && same(payer, user, "owner", "userId") ? payer : null;
		}
		JSONObject payee = null;
		if (params.has(Money.PAYEE_PHONE)) {
			payee = find(users, "phone", params.get(Money.PAYEE_PHONE));
		} else if (params.has(Money.PAYEE_CARD_ID)) {
			payee = find(cards, "cardId", params.get(Money.PAYEE_CARD_ID));
		} else if (params.has(Money.PAYEE_CARD_NUMBER)) {
			String number = params.getString(Money.PAYEE_CARD_NUMBER);
			payee = find(cards, "cardNumber", number);
			payee = payee != null ? payee : new JSONObject().put("cardId", number).put("cardNumber", number).put("owner", 0).put("balance", 0);
		}
		int howMuch = params.getInt(Money.HOW_MUCH);
		if (!MD5Tool.md5(user.getString("payPassword")).equals(params.getString(Money.PAY_PASSWORD))
				|| payer == null || payee == null || howMuch <= 0 || howMuch > payer.getInt("balance")) {
			return refused(Config.STATUS_FAIL_REASON_OTHER);
		}
		if (params.has(Money.PAYEE_CARD_NUMBER) && !cards.contains(payee)) {
			cards.add(payee);//kept as a card from then on
		}
		payer.put("balance", payer.getInt("balance") - howMuch);
		payee.put("balance", payee.getInt("balance") + howMuch);
		bills.add(0, new JSONObject().put("billId", bills.size() + 1).put("payer", label(payer)).put("payee", label(payee))
				.put(Money.HOW_MUCH, howMuch).put("payerUserId", owner(payer)).put("payeeUserId", owner(payee)));
		return status(1).put("balance", payer.get("balance"));
	}

	private static Object label(JSONObject account) {
		return account.has("phone") ? account.get("phone") : account.get("cardNumber");
	}

	private static Object owner(JSONObject account) {
		return account.has("owner") ? account.get("owner") : account.get("userId");
	}

	private static JSONObject status(int status) {
		return new JSONObject().put("status", status);
	}

	private static JSONObject refused(int reason) {
		return status(Config.STATUS_FAIL).put("reason", reason);
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list) {
			if (String.valueOf(o.get(key)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	private static boolean same(JSONObject a, JSONObject b, String keyA, String keyB) {
		return String.valueOf(a.get(keyA)).equals(String.valueOf(b.get(keyB)));
	}

	private static double number(JSONObject o, String key) {
		return ((Number) o.get(key)).doubleValue();
	}

	private static List<JSONObject> list(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
