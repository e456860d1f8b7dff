// Stand-in for the rates servers the app cannot reach (Open Exchange Rates' API, the Yahoo-style
// text quotes and Xignite's csv quotes): a small HTTP server on 127.0.0.1 that answers every call
// from its table of rates per USD (rates.csv beside this file), computed for exactly what is asked.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Routes, as the app's URLs name them:
 * <ul>
 * <li>{@code /api/latest.json?app_id&base&symbols}, {@code /api/historical/YYYY-MM-DD.json},
 * {@code /api/time-series.json?start&end&base&symbols}, {@code /api/convert/{value}/{from}/{to}},
 * {@code /api/currencies.json}, {@code /api/usage.json}: Open Exchange Rates' JSON, and its error
 * JSON ({@code missing_app_id} 401, {@code invalid_base} 400, {@code not_found} 404);</li>
 * <li>{@code /d/quotes.csv?s=USDEUR=X,USDGBP=X&f=l1}: one rate per line, N/A for an unknown pair;</li>
 * <li>{@code /xGlobalCurrencies.csv/GetRealTimeRates?Symbols=USDEUR,USDGBP&_fields=Mid}: the same
 * after a header line;</li>
 * <li>{@code /rss/2.0/headline?s=EUR,USD} and the article pages {@code /news/<n>}: the news feed,
 * from news_items.txt beside the table (NewsFeed);</li>
 * <li>{@code /fcharts?pair=EUR_USD&interval=5&period=1D}: the chart rows of the pair over the
 * period (ChartHistory), an empty array for a pair not in the table.</li>
 * </ul>
 * The table holds today's rates only, so a historical date or a time series gets them too.
 */
public class RatesServer {

    /** The table beside this file, relative to the project directory. */
    public static final String DEFAULT_TABLE = "stubs/server/rates.csv";

    private static final MathContext PRECISION = new MathContext(8);

    private final Map<String, Double> rates = new TreeMap<>();
    private final Map<String, String> names = new TreeMap<>();
    private final Map<String, Integer> requestsByAppId = new HashMap<>();
    private final Gson gson = new GsonBuilder().create();
    private final NewsFeed newsFeed;
    private HttpServer server;

    public RatesServer(File table) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(table), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",", 3);
                rates.put(fields[0], Double.valueOf(fields[1]));
                names.put(fields[0], fields[2]);
            }
        }
        newsFeed = new NewsFeed(new File(table.getAbsoluteFile().getParentFile(), "news_items.txt"));
    }

    /** Starts the server with the default table on 127.0.0.1 (port 0: a free port). */
    public static RatesServer start(int port) throws IOException {
        RatesServer ratesServer = new RatesServer(new File(DEFAULT_TABLE));
        ratesServer.listen(port);
        return ratesServer;
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getOpenExchangeUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public String getQuotesUrl() {
        return "http://127.0.0.1:" + getPort() + "/d/quotes.csv";
    }

    public String getXigniteUrl() {
        return "http://127.0.0.1:" + getPort() + "/xGlobalCurrencies.csv/GetRealTimeRates";
    }

    public String getNewsUrl() {
        return "http://127.0.0.1:" + getPort() + "/rss/2.0/headline";
    }

    public String getChartsUrl() {
        return "http://127.0.0.1:" + getPort() + "/fcharts";
    }

    /** Points the app's remote bases at this server through their system properties. */
    public void setSystemProperties() {
        System.setProperty("openexchange.api.url", getOpenExchangeUrl());
        System.setProperty("currencyexchange.quotes.url", getQuotesUrl());
        System.setProperty("currencyexchange.xignite.url", getXigniteUrl());
        System.setProperty("currencyexchange.news.url", getNewsUrl());
        System.setProperty("currencyexchange.charts.url", getChartsUrl());
    }

    public static void main(String[] args) throws IOException {
        RatesServer ratesServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Rates stand-in on 127.0.0.1:" + ratesServer.getPort() + "; point the app at it with"
                + " -Dopenexchange.api.url=" + ratesServer.getOpenExchangeUrl()
                + " -Dcurrencyexchange.quotes.url=" + ratesServer.getQuotesUrl()
                + " -Dcurrencyexchange.xignite.url=" + ratesServer.getXigniteUrl()
                + " -Dcurrencyexchange.news.url=" + ratesServer.getNewsUrl()
                + " -Dcurrencyexchange.charts.url=" + ratesServer.getChartsUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/d/quotes.csv")) {
                sendText(exchange, quotes(split(query.get("s")), null));
            } else if (path.equals("/xGlobalCurrencies.csv/GetRealTimeRates")) {
                sendText(exchange, quotes(split(query.get("Symbols")), "Mid"));
            } else if (path.equals("/rss/2.0/headline")) {
                send(exchange, 200, "application/rss+xml; charset=utf-8",
                        newsFeed.rss(split(query.get("s")), "http://127.0.0.1:" + getPort()));
            } else if (path.startsWith("/news/") && newsFeed.page(path.substring(6)) != null) {
                send(exchange, 200, "text/html; charset=utf-8", newsFeed.page(path.substring(6)));
            } else if (path.equals("/fcharts")) {
                charts(exchange, query);
            } else if (path.startsWith("/api/")) {
                openExchange(exchange, path.substring("/api/".length()), query);
            } else {
                sendError(exchange, 404, "not_found", "Client requested a non-existent resource/route");
            }
        } finally {
            exchange.close();
        }
    }

    /** One rate per line for pairs like USDEUR or USDEUR=X; an optional header line first. */
    private String quotes(List<String> pairs, String header) {
        StringBuilder text = new StringBuilder();
        if (header != null) {
            text.append(header).append('\n');
        }
        for (String pair : pairs) {
            String symbol = pair.endsWith("=X") ? pair.substring(0, pair.length() - 2) : pair;
            Double rate = symbol.length() == 6 ? cross(symbol.substring(0, 3), symbol.substring(3)) : null;
            text.append(rate == null ? "N/A" : format(rate)).append('\n');
        }
        return text.toString();
    }

    private void openExchange(HttpExchange exchange, String route, Map<String, String> query)
            throws IOException {
        // currencies.json is public; every other route needs an app id.
        if (route.equals("currencies.json")) {
            sendJson(exchange, 200, names);
            return;
        }
        String appId = query.get("app_id");
        // Any non-empty app_id is accepted and counted here, whereas Open Exchange Rates answers
        // an app id it does not know with invalid_app_id and status 401.
        if (appId == null || appId.isEmpty()) {
            sendError(exchange, 401, "missing_app_id", "No App ID provided.");
            return;
        }
        synchronized (requestsByAppId) {
            requestsByAppId.merge(appId, 1, Integer::sum);
        }

        String base = query.getOrDefault("base", "USD");
        // Any base found in the table is served here, whereas Open Exchange Rates refuses a base
        // other than USD on its free plan with not_allowed and status 403.
        if (!rates.containsKey(base)) {
            sendError(exchange, 400, "invalid_base", "The requested base currency is not supported.");
            return;
        }
        List<String> symbols = query.containsKey("symbols") && !query.get("symbols").isEmpty()
                ? split(query.get("symbols")) : new ArrayList<>(rates.keySet());

        if (route.equals("latest.json")) {
            // The timestamp here is the moment of the request, whereas Open Exchange Rates gives
            // the time its rates were last published.
            sendJson(exchange, 200, ratesBody(System.currentTimeMillis() / 1000, base, symbols));
        } else if (route.startsWith("historical/") && route.endsWith(".json")) {
            Date date = parseDate(route.substring("historical/".length(), route.length() - ".json".length()));
            if (date == null) {
                sendError(exchange, 404, "not_found", "Client requested a non-existent date");
                return;
            }
            sendJson(exchange, 200, ratesBody(date.getTime() / 1000 + 86399, base, symbols));
        } else if (route.equals("time-series.json")) {
            timeSeries(exchange, query.get("start"), query.get("end"), base, symbols);
        } else if (route.startsWith("convert/")) {
            convert(exchange, route.substring("convert/".length()).split("/"));
        } else if (route.equals("usage.json")) {
            usage(exchange, appId);
        } else {
            sendError(exchange, 404, "not_found", "Client requested a non-existent resource/route");
        }
    }

    /** Rows of [epochMillis, rate] of the pair FROM_TO over the period. */
    private void charts(HttpExchange exchange, Map<String, String> query) throws IOException {
        Long span = ChartHistory.span(query.get("period"));
        Long step = ChartHistory.step(query.get("interval"));
        if (span == null || step == null) {
            sendError(exchange, 404, "not_found", "Client requested an unknown chart period or interval");
            return;
        }
        String[] pair = query.getOrDefault("pair", "").split("_");
        Double rate = pair.length == 2 ? cross(pair[0], pair[1]) : null;
        sendJson(exchange, 200, rate == null ? new ArrayList<Object[]>()
                : ChartHistory.rows(rate, span, step, System.currentTimeMillis()));
    }

    private Map<String, Object> ratesBody(long timestamp, String base, List<String> symbols) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("disclaimer", "Rates of the local stand-in server");
        body.put("license", "local");
        body.put("timestamp", timestamp);
        body.put("base", base);
        body.put("rates", ratesFor(base, symbols));
        return body;
    }

    /** The symbols the table knows, per 1 base; unknown symbols are left out. */
    private Map<String, Double> ratesFor(String base, List<String> symbols) {
        Map<String, Double> result = new LinkedHashMap<>();
        for (String symbol : symbols) {
            Double rate = cross(base, symbol);
            if (rate != null) {
                result.put(symbol, rate);
            }
        }
        return result;
    }

    private void timeSeries(HttpExchange exchange, String start, String end, String base,
            List<String> symbols) throws IOException {
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null || startDate.after(endDate)) {
            sendError(exchange, 404, "not_found", "Client requested an invalid date range");
            return;
        }
        Map<String, Object> days = new LinkedHashMap<>();
        Map<String, Double> dayRates = ratesFor(base, symbols);
        for (long day = startDate.getTime(); day <= endDate.getTime(); day += 86400000L) {
            days.put(dateFormat().format(new Date(day)), dayRates);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("disclaimer", "Rates of the local stand-in server");
        body.put("license", "local");
        body.put("start_date", start);
        body.put("end_date", end);
        body.put("base", base);
        body.put("rates", days);
        sendJson(exchange, 200, body);
    }

    private void convert(HttpExchange exchange, String[] parts) throws IOException {
        Double rate = parts.length == 3 ? cross(parts[1], parts[2]) : null;
        double amount;
        try {
            amount = parts.length == 3 ? Double.parseDouble(parts[0]) : Double.NaN;
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (rate == null || Double.isNaN(amount)) {
            sendError(exchange, 404, "not_found", "Client requested an unknown currency or amount");
            return;
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("query", "/convert/" + parts[0] + "/" + parts[1] + "/" + parts[2]);
        request.put("amount", amount);
        request.put("from", parts[1]);
        request.put("to", parts[2]);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("timestamp", System.currentTimeMillis() / 1000);
        meta.put("rate", rate);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("disclaimer", "Rates of the local stand-in server");
        body.put("license", "local");
        body.put("request", request);
        body.put("meta", meta);
        body.put("response", round(amount * rate));
        sendJson(exchange, 200, body);
    }

    private void usage(HttpExchange exchange, String appId) throws IOException {
        int requests;
        synchronized (requestsByAppId) {
            requests = requestsByAppId.get(appId);
        }
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("name", "Local");
        plan.put("quota", "unlimited");
        plan.put("update_frequency", "on request");
        Map<String, Object> usage = new LinkedHashMap<>();
        usage.put("requests", requests);
        // The quota, remaining and day fields are fixed values here, whereas Open Exchange Rates
        // reports the account's real quota and billing period.
        usage.put("requests_quota", -1);
        usage.put("requests_remaining", -1);
        usage.put("days_elapsed", 0);
        usage.put("days_remaining", -1);
        usage.put("daily_average", requests);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app_id", appId);
        data.put("status", "active");
        data.put("plan", plan);
        data.put("usage", usage);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 200);
        body.put("data", data);
        sendJson(exchange, 200, body);
    }

    /** Units of to per 1 from; null when either is not in the table. */
    private Double cross(String from, String to) {
        Double fromRate = rates.get(from);
        Double toRate = rates.get(to);
        if (fromRate == null || toRate == null) {
            return null;
        }
        return round(toRate / fromRate);
    }

    private static double round(double value) {
        return new BigDecimal(value).round(PRECISION).doubleValue();
    }

    private static String format(double value) {
        return new BigDecimal(value).round(PRECISION).stripTrailingZeros().toPlainString();
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return dateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim().toUpperCase(Locale.US));
                }
            }
        }
        return items;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                int equals = parameter.indexOf('=');
                String name = equals < 0 ? parameter : parameter.substring(0, equals);
                String value = equals < 0 ? "" : parameter.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void sendError(HttpExchange exchange, int status, String message, String description)
            throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", true);
        body.put("status", status);
        body.put("message", message);
        body.put("description", description);
        sendJson(exchange, status, body);
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", text);
    }

    private void send(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
