package com.tt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.tt.json.JSONObject;
import com.tt.toolsUtil.Config;

import gate.GateServer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the gate stand-in on a free port, points Config.GATE_URL at it and mounts the storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class GateTestBase {
	protected final Context context = RuntimeEnvironment.getApplication();
	/** Takes the body that a call hands to its success callback, as body::set. */
	protected final AtomicReference<String> body = new AtomicReference<String>();
	protected GateServer gate;

	@Before
	public void startGate() throws Exception {
		gate = new GateServer(0, new File("stubs"));
		Config.GATE_URL = gate.url();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopGate() {
		gate.stop();
	}

	/** Runs the main looper's tasks until the condition holds; fails after ten seconds. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the body of the last call, takes it and returns its json_result_code. */
	protected JSONObject answer() throws Exception {
		until(() -> body.get() != null);
		return new JSONObject(body.getAndSet(null)).getJSONObject("json_result_code");
	}
}
