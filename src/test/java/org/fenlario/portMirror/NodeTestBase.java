/*
 * Base for the port mirror tests. Each test gets a fresh Node built from a seed SQL file, and
 * System.out is redirected into a buffer so the KVM lines the node prints can be read back. run()
 * sends one command line and parses the JSON answer. The other helpers build API message lines, or
 * format the KVM lines and query results the tests expect. kvm() keeps a read offset, so each call
 * returns only the lines printed since the previous call, and tests call it once to drain output
 * they do not check.
 */
package org.fenlario.portMirror;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.fenlario.node.Node;
import org.junit.After;
import org.junit.Before;

/** One stand-in node per test, with the KVM stand-in's lines taken from System.out. */
public abstract class NodeTestBase {
    /**
     * tunnels() shows only the first five characters of a host uuid, so these appear there as
     * host1 and host2.
     */
    static final String HOST1 = "host1-00000000000000000000000abcde";
    static final String HOST2 = "host2-00000000000000000000000abcde";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream saved;
    /**
     * Length of the buffer that kvm() has already handed out.
     */
    private int read;
    private Node node;

    @Before
    public void startNode() throws Exception {
        Logger.getLogger("").setLevel(Level.WARNING);
        saved = System.out;
        // Autoflush is on, so each println reaches the buffer before kvm() reads it.
        System.setOut(new PrintStream(out, true));
        node = new Node("stubs/seed.sql");
    }

    @After
    public void closeNode() {
        node.close();
        // Restores the stream saved in startNode, so output after the test goes back to the real
        // console.
        System.setOut(saved);
    }

    JsonObject run(String line) {
        return JsonParser.parseString(node.execute(line)).getAsJsonObject();
    }

    /** Rows as "[a b, c d]". */
    String rows(String jpql) {
        List<String> rows = new ArrayList<>();
        for (JsonElement row : run("query " + jpql).getAsJsonArray("rows")) {
            List<String> cells = new ArrayList<>();
            (row.isJsonArray() ? row.getAsJsonArray() : List.of(row)).forEach(c -> cells.add(c.isJsonNull() ? "null" : c.getAsString()));
            rows.add(String.join(" ", cells));
        }
        return rows.toString();
    }

    /** KVM lines printed since the last call, less the count of sides left. */
    List<String> kvm() {
        String text = out.toString();
        // Example: if 120 characters were read before and the buffer now holds 180, only the last
        // 60 are scanned.
        String fresh = text.substring(read);
        read = text.length();
        return fresh.lines().filter(l -> l.startsWith("KVM "))
                .map(l -> l.replaceAll(", \\d+ sides left on the host$", "")).collect(Collectors.toList());
    }

    JsonObject pm(String uuid, String stateEvent) {
        // %1$s reuses the first argument, so the uuid is also the name. stateEvent is added only
        // when it is not null; otherwise the node's default applies, which the tests see as
        // Enabled.
        return run(String.format("APICreatePortMirrorMsg {\"name\":\"%s\",\"mirrorNetworkUuid\":\"l3-mirror\",\"resourceUuid\":\"%1$s\"%s}",
                uuid, stateEvent == null ? "" : ",\"stateEvent\":\"" + stateEvent + "\""));
    }

    JsonObject session(String uuid, String pm, String src, String dst) {
        // Every session is created with type Ingress, and its uuid is also its name.
        return run(String.format("APICreatePortMirrorSessionMsg {\"name\":\"%s\",\"portMirrorUuid\":\"%s\",\"srcEndPoint\":\"%s\","
                + "\"dstEndPoint\":\"%s\",\"type\":\"Ingress\",\"resourceUuid\":\"%1$s\"}", uuid, pm, src, dst));
    }

    JsonObject deleteSession(String uuid) {
        return run("APIDeletePortMirrorSessionMsg {\"uuid\":\"" + uuid + "\"}");
    }

    String statuses() {
        return rows("select s.uuid, s.status from PortMirrorSessionVO s order by s.uuid");
    }

    /** Host and ip of each MirrorNetworkUsedIpVO; ip null once its UsedIpVO is gone. */
    String tunnels() {
        // Rows are ordered by host uuid, so host1's row comes before host2's.
        return rows("select substring(m.hostUuid, 1, 5), u.ip from MirrorNetworkUsedIpVO m left join m.usedIp u order by m.hostUuid");
    }

    static String done(String type) {
        return String.format("{\"success\":true,\"error\":null,\"type\":\"%s\"}", type);
    }

    static String details(JsonObject event) {
        return event.getAsJsonObject("error").get("details").getAsString();
    }

    static String end(int host, String nic, int ip) {
        return String.format("host[host%d-00000000000000000000000abcde] nic[%s] tunnel[172.20.0.%d]", host, nic, ip);
    }

    static String apply(String session, int id, String src, String dst) {
        return String.format("KVM apply session[%s] id[%d] src %s -> dst %s", session, id, src, dst);
    }

    static String revoke(String side, String session, String end) {
        return String.format("KVM revoke %s side of session[%s] on %s", side, session, end);
    }

    /** Revokes of a session from host1 (tunnel .10) to host2 (tunnel .11). */
    static List<String> revokes(String session, String src, String dst) {
        // The source line comes before the destination line, the order in which the tests compare
        // them unsorted against kvm().
        return Arrays.asList(revoke("src", session, end(1, src, 10)), revoke("dst", session, end(2, dst, 11)));
    }
}
