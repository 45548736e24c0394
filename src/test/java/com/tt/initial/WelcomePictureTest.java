/*
 * Tests WelcomePicture against the gate server: which picture id counts as newer, the fallback
 * from the cached picture to a bundled asset, the cached picture id, and the failure path when the
 * gate cannot be reached or there is no network.
 */
package com.tt.initial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.tt.GateTestBase;
import com.tt.json.JSONObject;
import com.tt.toolsUtil.Config;

import gate.GateServer;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class WelcomePictureTest extends GateTestBase {
	private final WelcomePicture welcomePicture = new WelcomePicture(context);

	@Test
	public void anOlderIdGetsTheNewPictureAndTheCurrentOneIsTold() throws Exception {
		// Asking with id 1 yields picture 2 and its URL; asking with id 2 is refused with the
		// no-new-picture reason.
		welcomePicture.try_to_getWlcomePicture(0, 1, GateServer.ACTION_WELCOME_PICTURE, body::set, null);
		JSONObject newer = answer();
		assertEquals(WelcomePicture.STATUS_GET_WELCOME_PICTURE_URL_SUCCESS, newer.getInt("status"));
		assertEquals(2, newer.getInt(WelcomePicture.PICTURE_ID));
		assertTrue(newer.getString(WelcomePicture.WELCOME_PICTURE_URL).endsWith("/pictures/welcome2.jpg"));

		welcomePicture.try_to_getWlcomePicture(0, 2, GateServer.ACTION_WELCOME_PICTURE, body::set, null);
		JSONObject current = answer();
		assertEquals(WelcomePicture.STATUS_GET_WELCOME_PICTURE_URL_FAIL, current.getInt("status"));
		assertEquals(WelcomePicture.FAIL_REASON_NO_NEW_PICTURE, current.getInt("reason"));
	}

	@Test
	public void theDefaultAssetShowsUntilTheGatesPictureIsCached() throws Exception {
		// Before anything is cached the bundled asset is read, with width 20; after welcome2.jpg
		// is cached the width reads 30.
		assertEquals(20, welcomePicture.get_cashed_welcomePicture("welcome_default.jpg").getWidth());

		String url = gate.url().replace(GateServer.PATH, "/pictures/welcome2.jpg");
		// The download runs on its own executor thread, and get waits for the stream before
		// caching it.
		InputStream picture = Executors.newSingleThreadExecutor().submit(() -> welcomePicture.download_welcomPicture(url)).get();
		welcomePicture.cash_welcomePicture_downlouded(picture);
		File welcome = new File(Environment.getExternalStorageDirectory(), "fingerprintPay/welcomePicture/welcome.jpg");
		assertArrayEquals(Files.readAllBytes(new File("stubs/pictures/welcome2.jpg").toPath()), Files.readAllBytes(welcome.toPath()));
		assertEquals(30, welcomePicture.get_cashed_welcomePicture("welcome_default.jpg").getWidth());
	}

	@Test
	public void thePictureIdIsOneUntilOneIsCached() {
		// With nothing cached, the stored picture id reads as 1.
		assertEquals(1, welcomePicture.get_cashed_pictureId());
		welcomePicture.cash_welcomeId(5);
		assertEquals(5, welcomePicture.get_cashed_pictureId());
	}

	@Test
	public void noGateOrNoNetworkFailsWithStatusAndReasonZero() throws Exception {
		AtomicReference<String> failed = new AtomicReference<String>();
		// Port 0 picks a free port, and closing the socket leaves nothing listening there, so the
		// connection fails.
		ServerSocket socket = new ServerSocket(0);
		Config.GATE_URL = "http://127.0.0.1:" + socket.getLocalPort() + GateServer.PATH;
		socket.close();
		welcomePicture.try_to_getWlcomePicture(0, 1, GateServer.ACTION_WELCOME_PICTURE, body::set, (status, reason) -> failed.set(status + "," + reason));
		until(() -> failed.get() != null);
		assertEquals("0,0", failed.getAndSet(null));

		// With the default network inactive the fail callback runs synchronously, so failed is
		// checked without waiting.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		welcomePicture.try_to_getWlcomePicture(0, 1, GateServer.ACTION_WELCOME_PICTURE, body::set, (status, reason) -> failed.set(status + "," + reason));
		assertEquals("0,0", failed.get());
	}
}
