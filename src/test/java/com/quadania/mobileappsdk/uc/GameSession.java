package com.quadania.mobileappsdk.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side, as the tests and the example play it: one activity, a listener that keeps each
 * message, and waits for the HTTP answers that arrive on the main looper.
 */
public class GameSession implements IZTListener {
    /** One message to the game's listener. */
    public static class Received {
        public final int what;
        public final int errcode;
        public final JSONObject json;

        Received(int what, int errcode, JSONObject json) {
            this.what = what;
            this.errcode = errcode;
            this.json = json;
        }

        @Override
        public String toString() {
            return "message " + what + " errcode " + errcode + " " + json;
        }
    }

    public final List<Received> messages = new ArrayList<Received>();
    private final boolean print;

    public GameSession(boolean print) {
        this.print = print;
    }

    @Override
    public void onFinished(int what, int errcode, JSONObject json) {
        Received received = new Received(what, errcode, json);
        messages.add(received);
        if (print) {
            System.out.println(received);
        }
    }

    /** Creates the SDK from the shipped config and inits it as the game does. */
    public IZTLibBase start(Activity activity) {
        if (!IZTLibBase.newInstance(activity)) {
            throw new AssertionError("newInstance gave false");
        }
        IZTLibBase.getInstance().initQuadaNia("1001", "game", true, this);
        idle();
        return IZTLibBase.getInstance();
    }

    /** The last message with this code, or null. */
    public Received last(int what) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).what == what) {
                return messages.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
