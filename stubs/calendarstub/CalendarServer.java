// Stand-in for the Google Calendar server (stubs/): a small in-memory Calendar v3 JSON server on a
// loopback port, for the served client library when Google's real server cannot be reached.
package calendarstub;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Colors;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

public final class CalendarServer {
    private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
    private static final String PREFIX = "/calendar/v3/";
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern DATE_UNTIL = Pattern.compile("UNTIL=(\\d{8})(?=;|$)");
    private static final Comparator<Event> BY_START =
            Comparator.<Event>comparingLong(e -> millis(e.getStart())).thenComparing(Event::getId);
    /** The stand-in's own palette: background, foreground. Event ids 1..11, calendar ids 1..15. */
    private static final String[][] PALETTE = {
        {"#7986cb", "#1d1d1d"}, {"#33b679", "#1d1d1d"}, {"#8e24aa", "#ffffff"}, {"#e67c73", "#1d1d1d"},
        {"#f6bf26", "#1d1d1d"}, {"#f4511e", "#ffffff"}, {"#039be5", "#ffffff"}, {"#616161", "#ffffff"},
        {"#3f51b5", "#ffffff"}, {"#0b8043", "#ffffff"}, {"#d50000", "#ffffff"}, {"#795548", "#ffffff"},
        {"#009688", "#ffffff"}, {"#cddc39", "#1d1d1d"}, {"#ad1457", "#ffffff"}};

    private final HttpServer http;
    private final Map<String, Event> events = new LinkedHashMap<>();

    private CalendarServer(HttpServer http) {
        this.http = http;
    }

    public static CalendarServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        CalendarServer server = new CalendarServer(http);
        http.createContext(PREFIX, server::handle);
        http.start();
        return server;
    }

    /** Root URL for Calendar.Builder#setRootUrl, e.g. {@code http://127.0.0.1:PORT/}. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * No credentials are asked for or checked on any request, unlike Google Calendar, which
     * requires OAuth authorization.
     */
    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                String[] p = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
                for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
                Object out;
                synchronized (this) {
                    out = route(ex, p, query(ex.getRequestURI().getRawQuery()));
                }
                send(ex, out == null ? 204 : 200, out);
            } catch (Fail f) {
                send(ex, f.code, error(f.code, f.getMessage()));
            } catch (IllegalArgumentException | DateTimeException | IOException e) {
                send(ex, 400, error(400, "Bad Request"));
            } catch (RuntimeException e) {
                send(ex, 500, error(500, "Internal Error"));
            }
        }
    }

    /** Returns the response object, or null for 204 No Content. */
    private Object route(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        String m = ex.getRequestMethod();
        if (p.length == 1 && p[0].equals("colors") && m.equals("GET")) return colors();
        // p[1], the calendar id, is never read, so every calendar id reaches the same event map.
        // Google Calendar, by contrast, keeps each calendar's events apart.
        if (p.length < 3 || p.length > 5 || !p[0].equals("calendars") || !p[2].equals("events")) throw Fail.NOT_FOUND;
        if (p.length == 3) return switch (m) {
            case "GET" -> list(q);
            case "POST" -> store(read(ex).setId(UUID.randomUUID().toString().replace("-", "")));
            default -> throw Fail.NOT_ALLOWED;
        };
        String id = p[3];
        if (p.length == 5) {
            if (!p[4].equals("instances") || !events.containsKey(id)) throw Fail.NOT_FOUND;
            if (!m.equals("GET")) throw Fail.NOT_ALLOWED;
            return new Events().setItems(expand(events.get(id), timeMin(q), maxResults(q)));
        }
        // Computed instance ids are looked up only for GET, so PUT or DELETE on one instance of a
        // series answers 404. Google Calendar lets a single instance be changed or cancelled
        // through its id.
        Event e = events.containsKey(id) ? events.get(id) : m.equals("GET") ? instance(id) : null;
        if (e == null) throw Fail.NOT_FOUND;
        return switch (m) {
            case "GET" -> e;
            case "PUT" -> store(read(ex).setId(id));
            case "DELETE" -> {
                events.remove(id);
                yield null;
            }
            default -> throw Fail.NOT_ALLOWED;
        };
    }

    /**
     * Only timeMin, maxResults and singleEvents are read. timeMax, orderBy, q and pageToken are
     * ignored, and no nextPageToken is returned, so items beyond maxResults are dropped, whereas
     * Google Calendar pages through them.
     */
    private Events list(Map<String, String> q) {
        long from = timeMin(q);
        int max = maxResults(q);
        boolean single = Boolean.parseBoolean(q.get("singleEvents"));
        List<Event> items = new ArrayList<>();
        for (Event e : events.values()) {
            if (recurrenceRule(e) != null) {
                List<Event> inst = expand(e, from, single ? max : 1);
                if (single) items.addAll(inst);
                else if (!inst.isEmpty()) items.add(e);
            } else if (millis(e.getEnd()) > from) {
                items.add(e);
            }
        }
        items.sort(BY_START);
        return new Events().setItems(new ArrayList<>(items.subList(0, Math.min(max, items.size()))));
    }

    /** Looks up a computed instance by its id (seriesId_yyyyMMddTHHmmssZ). */
    private Event instance(String id) {
        int cut = id.lastIndexOf('_');
        Event s = cut < 0 ? null : events.get(id.substring(0, cut));
        if (s == null || recurrenceRule(s) == null) return null;
        long at;
        try {
            at = Instant.from(STAMP.parse(id.substring(cut + 1))).toEpochMilli();
        } catch (DateTimeException e) {
            return null;
        }
        for (Event i : expand(s, at - 1, 10)) if (i.getId().equals(id)) return i;
        return null;
    }

    /** The series' instances that have not ended at {@code from}, in order, at most {@code limit}. */
    private static List<Event> expand(Event s, long from, int limit) {
        List<Event> out = new ArrayList<>();
        String rule = recurrenceRule(s);
        if (rule == null) return out;
        String tzId = s.getStart().getTimeZone();
        ZoneId zone = zone(tzId);
        long start = millis(s.getStart()), dur = millis(s.getEnd()) - start;
        Matcher m = DATE_UNTIL.matcher(rule);
        if (m.find()) { // a DATE until beside a DATE-TIME start: the end of that day, in the event's zone
            LocalDateTime end = LocalDate.parse(m.group(1), DateTimeFormatter.BASIC_ISO_DATE).atTime(23, 59, 59);
            rule = m.replaceFirst("UNTIL=" + STAMP.format(end.atZone(zone)));
        }
        RecurrenceRuleIterator it;
        try {
            it = new RecurrenceRule(rule, RecurrenceRule.RfcMode.RFC5545_LAX)
                    .iterator(new org.dmfs.rfc5545.DateTime(TimeZone.getTimeZone(zone), start));
        } catch (InvalidRecurrenceRuleException e) {
            throw new IllegalArgumentException(e);
        }
        if (from > start + dur) it.fastForward(from - dur);
        while (it.hasNext() && out.size() < limit) {
            long t = it.nextMillis();
            if (t + dur <= from) continue;
            Event i = s.clone().setRecurrence(null).setRecurringEventId(s.getId())
                    .setId(s.getId() + "_" + STAMP.format(Instant.ofEpochMilli(t)));
            out.add(i.setStart(at(t, tzId, zone)).setEnd(at(t + dur, tzId, zone)).setOriginalStartTime(at(t, tzId, zone)));
        }
        return out;
    }

    private Event store(Event e) {
        millis(e.getStart());
        millis(e.getEnd());
        expand(e, Long.MIN_VALUE, 1); // rejects a rule the expander cannot read
        events.put(e.getId(), e);
        return e;
    }

    private static String recurrenceRule(Event e) {
        if (e.getRecurrence() == null) return null;
        for (String line : e.getRecurrence()) if (line.startsWith("RRULE:")) return line.substring(6);
        return null;
    }

    private static EventDateTime at(long t, String tzId, ZoneId zone) {
        return new EventDateTime().setDateTime(new DateTime(new Date(t), TimeZone.getTimeZone(zone))).setTimeZone(tzId);
    }

    private static ZoneId zone(String id) {
        try {
            return id == null ? ZoneId.systemDefault() : ZoneId.of(id);
        } catch (DateTimeException e) {
            return ZoneId.systemDefault();
        }
    }

    private static long millis(EventDateTime t) {
        DateTime d = t == null ? null : t.getDateTime() != null ? t.getDateTime() : t.getDate();
        if (d == null) throw new IllegalArgumentException("missing start or end");
        return d.getValue();
    }

    private static long timeMin(Map<String, String> q) {
        String s = q.get("timeMin");
        return s == null ? Long.MIN_VALUE : DateTime.parseRfc3339(s).getValue();
    }

    private static int maxResults(Map<String, String> q) {
        String s = q.get("maxResults");
        return s == null ? 250 : Integer.parseInt(s);
    }

    private static Colors colors() {
        Map<String, ColorDefinition> event = new LinkedHashMap<>(), calendar = new LinkedHashMap<>();
        for (int i = 0; i < PALETTE.length; i++) {
            ColorDefinition c = new ColorDefinition().setBackground(PALETTE[i][0]).setForeground(PALETTE[i][1]);
            if (i < 11) event.put(String.valueOf(i + 1), c);
            calendar.put(String.valueOf(i + 1), c);
        }
        return new Colors().setKind("calendar#colors").setEvent(event).setCalendar(calendar);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Event read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        Event e = JSON.fromInputStream(in, StandardCharsets.UTF_8, Event.class);
        if (e == null) throw new IllegalArgumentException("empty body");
        return e;
    }

    private static void send(HttpExchange ex, int code, Object o) throws IOException {
        if (o == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] body = JSON.toString(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        return Map.of("error", e);
    }

    /** An HTTP error answer, sent as {"error":{"code":..,"message":..}}. */
    private static final class Fail extends RuntimeException {
        static final Fail NOT_FOUND = new Fail(404, "Not Found"), NOT_ALLOWED = new Fail(405, "Method Not Allowed");
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }
}
