// Stand-in for the chart server the app cannot reach (chart/UrlBuilder's fcharts URL): RatesServer
// answers the chart URL through this class with [epochMillis, rate] rows, computed from today's
// rate of the pair in its table.
package server;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code /fcharts?pair=FROM_TO&interval=5&period=1D}: one row per interval (minutes) or, without
 * one, per day, over the period (1D, 5D, 1M, 3M, 12M, 60M), ending at today's rate. The rate
 * swings around today's along a sine, wider for a longer period.
 */
public class ChartHistory {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final MathContext PRECISION = new MathContext(8);

    /** The length of a period the app asks for, in ms; null for another. */
    public static Long span(String period) {
        if (period == null) {
            return null;
        }
        switch (period) {
            case "1D":
                return DAY;
            case "5D":
                return 5 * DAY;
            case "1M":
                return 30 * DAY;
            case "3M":
                return 90 * DAY;
            case "12M":
                return 365 * DAY;
            case "60M":
                return 1825 * DAY;
            default:
                return null;
        }
    }

    /** The time between rows: interval minutes, a day without one; null when it is not a count. */
    public static Long step(String interval) {
        if (interval == null || interval.isEmpty()) {
            return DAY;
        }
        try {
            long minutes = Long.parseLong(interval);
            return minutes > 0 ? minutes * MINUTE : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The rows of a period whose last one is rate at the last whole step before now. */
    public static List<Object[]> rows(double rate, long span, long step, long now) {
        int count = (int) (span / step) + 1;
        double swing = 0.002 * Math.sqrt((double) span / DAY);
        long end = now - now % step;
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // 1 at the start of the period, 0 today
            double age = (double) (count - 1 - i) / (count - 1);
            double value = rate * (1 + swing * Math.sin(3 * Math.PI * age));
            rows.add(new Object[] {end - (count - 1 - i) * step,
                    new BigDecimal(value).round(PRECISION).doubleValue()});
        }
        return rows;
    }
}
