package standin;

import java.io.File;

/**
 * Stand-in servers for tests and the README's start: one forecast/API server and one push server on this
 * machine's loopback, each started once per class loader on a free port.
 */
public final class StandIns {
    private static ForecastServer forecast;
    private static PushServer push;

    private StandIns() {
    }

    /** The stand-in forecast server (data from stubs/data), started on first use. */
    public static synchronized ForecastServer forecast() {
        if (forecast == null) {
            forecast = new ForecastServer(0, new File(System.getProperty("standin.data", "stubs/data")));
            forecast.start();
            forecast.setPushAddr("127.0.0.1:" + push().port());
        }
        return forecast;
    }

    /** The stand-in push server, started on first use. */
    public static synchronized PushServer push() {
        if (push == null) {
            push = new PushServer(0);
            push.start();
        }
        return push;
    }
}
