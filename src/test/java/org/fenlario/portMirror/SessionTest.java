/*
 * Checks session create and delete: when a session is applied or stored Inactive, how tunnel IPs
 * are shared per host and returned, how internal ids are picked, and which nics are offered as
 * candidates. A session whose port mirror, nics and vms allow it is applied on the KVM backend
 * with one tunnel IP per host, and later sessions on that host reuse it.
 */
package org.fenlario.portMirror;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

public class SessionTest extends NodeTestBase {
    /**
     * Joins each reference row with the UsedIpVO rows of its source and destination tunnels, to
     * show the two IPs of each session.
     */
    private static final String REFS = "select r.sessionUuid, s.ip, d.ip from PortMirrorSessionMirrorNetworkRefVO r, UsedIpVO s, UsedIpVO d"
            + " where s.uuid = r.srcTunnelUuid and d.uuid = r.dstTunnelUuid order by r.sessionUuid";

    @Before
    public void portMirror() {
        pm("pm1", null);
    }

    @Test
    public void createAppliesWithATunnelIpPerHostThatTheNextSessionReuses() {
        JsonObject event = session("s1", "pm1", "nic1", "nic3");
        // A fresh session that is applied reports status Active and internal id 1.
        assertEquals("{\"uuid\":\"s1\",\"name\":\"s1\",\"description\":null,\"portMirrorUuid\":\"pm1\",\"srcEndPoint\":\"nic1\","
                + "\"dstEndPoint\":\"nic3\",\"type\":\"Ingress\",\"status\":\"Active\",\"internalId\":1}", event.get("inventory").toString());
        session("s2", "pm1", "nic2", "nic3b");
        assertEquals(asList(apply("s1", 1, end(1, "nic1", 10), end(2, "nic3", 11)),
                apply("s2", 2, end(1, "nic2", 10), end(2, "nic3b", 11))), kvm());
        // There is one tunnel row per host, although both sessions span host1 and host2.
        assertEquals("[host1 172.20.0.10, host2 172.20.0.11]", tunnels());
        assertEquals("[s1 172.20.0.10 172.20.0.11, s2 172.20.0.10 172.20.0.11]", rows(REFS));
        assertEquals("[s1 Active, s2 Active]", statuses());
    }

    @Test
    public void sessionThatCannotRunIsStoredInactiveWithoutBackend() {
        pm("pm2", "disable");
        run("nicState nic2 disable");
        session("s1", "pm1", "nic1", "nic4"); // vm4 is stopped
        session("s2", "pm1", "nic2", "nic3"); // nic2 is disabled
        session("s3", "pm2", "nic1", "nic3"); // pm2 is disabled
        // None of the three sessions reaches the backend, and no tunnel IP is taken.
        assertEquals(emptyList(), kvm());
        assertEquals("[s1 Inactive, s2 Inactive, s3 Inactive]", statuses());
        assertEquals("[]", tunnels());
    }

    @Test
    public void disconnectedHostGivesBackendErrorAndInactiveSession() {
        run("disconnectHost " + HOST2);
        JsonObject event = session("s1", "pm1", "nic1", "nic3");
        // The error is in the event, but the session is still stored, as Inactive.
        assertEquals("cannot apply port mirror session[uuid:s1]: host[uuid:" + HOST2 + "] is Disconnected", details(event));
        assertEquals("[s1 Inactive]", statuses());
    }

    @Test
    public void unknownTypeStoresNothingAndInternalIdsWrapPastTheMaximumSkippingHeldOnes() throws Exception {
        JsonObject event = run("APICreatePortMirrorSessionMsg {\"name\":\"s0\",\"portMirrorUuid\":\"pm1\",\"srcEndPoint\":\"nic1\","
                + "\"dstEndPoint\":\"nic3\",\"type\":\"Sideways\",\"resourceUuid\":\"s0\"}");
        // An unknown type fails while the enum is parsed, and no session row is written.
        assertEquals("java.lang.IllegalArgumentException: No enum constant org.fenlario.header.portMirror.SessionType.Sideways", details(event));
        assertEquals("[]", statuses());
        session("s1", "pm1", "nic1", "nic3");
        // Opens the node's in-memory H2 database directly to move the internal id sequence.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:node", "sa", ""); Statement st = conn.createStatement()) {
            // The next id drawn from the sequence is 1023.
            st.execute("ALTER TABLE PortMirrorSessionSequenceNumberVO ALTER COLUMN id RESTART WITH 1023");
        }
        session("s2", "pm1", "nic2", "nic2b");
        session("s3", "pm1", "nic5", "nic3b"); // 1 is held by s1
        // s2 takes 1023 and s3 takes 2, skipping 1 because s1 holds it. s2's ends are both on
        // host1 and s3's both on host2.
        assertEquals(asList(apply("s1", 1, end(1, "nic1", 10), end(2, "nic3", 11)), apply("s2", 1023, end(1, "nic2", 10), end(1, "nic2b", 10)),
                apply("s3", 2, end(2, "nic5", 11), end(2, "nic3b", 11))), kvm());
        assertEquals("[s1 Active, s2 Active, s3 Active]", statuses());
    }

    @Test
    public void deleteRevokesAndReturnsOnlyUnusedTunnelIps() {
        // source tunnel free, destination tunnel still used by s2
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic5", "nic3b");
        kvm();
        assertEquals(done("APIDeletePortMirrorSessionEvent"), deleteSession("s1").toString());
        assertEquals(revokes("s1", "nic1", "nic3"), kvm());
        // host1's tunnel IP is returned; host2's stays because s2 uses it.
        assertEquals("[host2 172.20.0.11]", tunnels());
        // nic5 and nic3b are both on host2, so s2 uses the same tunnel IP at both ends.
        assertEquals("[s2 172.20.0.11 172.20.0.11]", rows(REFS));

        // both ends on one host: one tunnel, one revoke
        deleteSession("s2");
        // s2 has one tunnel, so there is one revoke, and the last tunnel row goes.
        assertEquals(asList(revoke("src", "s2", end(2, "nic5", 11))), kvm());
        assertEquals("[]", tunnels());

        // source tunnel still used by s3, destination tunnel free
        session("s3", "pm1", "nic2", "nic2b");
        session("s4", "pm1", "nic1", "nic3");
        kvm();
        deleteSession("s4");
        assertEquals(revokes("s4", "nic1", "nic3"), kvm());
        // host2's tunnel is returned while s3 keeps host1's, leaving one used IP.
        assertEquals("[host1 172.20.0.10]", tunnels());
        assertEquals("[172.20.0.10]", rows("select u.ip from UsedIpVO u"));
        assertEquals("[s3 Active]", statuses());
    }

    @Test
    public void deleteRevokesWhileOneVmRunsAndOnlyRemovesRecordsOtherwise() {
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic2", "nic3b");
        run("vmState vm3 Unknown");
        kvm();
        deleteSession("s2");
        // With vm2 still running, deleting s2 revokes both sides even though vm3 is Unknown.
        assertEquals(revokes("s2", "nic2", "nic3b"), kvm());
        run("vmState vm1 Unknown");
        assertEquals(done("APIDeletePortMirrorSessionEvent"), deleteSession("s1").toString());
        // With vm1 and vm3 both Unknown, deleting s1 prints nothing and only removes its rows.
        assertEquals(emptyList(), kvm());
        assertEquals("[]", statuses());
        assertEquals("[]", rows("select r.sessionUuid from PortMirrorSessionMirrorNetworkRefVO r"));
    }

    @Test
    public void candidateNicsLeaveOutUsedNicsAndBandwidthLimitedOnes() {
        // At the start, nic3b and nic5 are left out as sources, and nic2b is the only destination
        // candidate.
        assertEquals("[nic1, nic2, nic2b, nic3, nic4]", candidates("source"));
        assertEquals("[nic2b]", candidates("destination"));
        session("s1", "pm1", "nic1", "nic2b");
        // Both nics of s1 leave the source list, yet nic2b stays a destination candidate.
        assertEquals("[nic2, nic3, nic4]", candidates("source"));
        assertEquals("[nic2b]", candidates("destination"));
        session("s2", "pm1", "nic2b", "nic3");
        assertEquals("[nic2, nic4]", candidates("source"));
        // Once nic2b is also used as a source, no destination candidate is left, and nic3, now a
        // destination, leaves the source list.
        assertEquals("[]", candidates("destination"));
    }

    private String candidates(String type) {
        List<String> uuids = new ArrayList<>();
        run("APIGetCandidateVmNicsForPortMirrorMsg {\"portMirrorUuid\":\"pm1\",\"type\":\"" + type + "\"}").getAsJsonArray("inventories")
                .forEach(nic -> uuids.add(nic.getAsJsonObject().get("uuid").getAsString()));
        // Sorting makes the result independent of the order in which the node returns nics.
        uuids.sort(null);
        return uuids.toString();
    }
}
