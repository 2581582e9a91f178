/*
 * Checks the port mirror API: create, update, state changes and delete, and how each affects the
 * sessions under a port mirror. Sessions are made between seed vm nics. A session whose vms run is
 * applied on the KVM backend with a tunnel IP per host and shows as Active. Each test drains kvm()
 * before the step it checks, so only that step's KVM lines are compared.
 */
package org.fenlario.portMirror;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import org.fenlario.node.Node;
import org.junit.Test;

public class PortMirrorTest extends NodeTestBase {
    /**
     * The three slots are filled in order with name, description and state; the uuid is fixed to
     * pm1.
     */
    private static final String INV = "{\"uuid\":\"pm1\",\"name\":\"%s\",\"description\":\"%s\",\"state\":\"%s\",\"mirrorNetworkUuid\":\"l3-mirror\"}";
    private static final String DELETED = done("APIDeletePortMirrorEvent");

    private JsonObject change(String uuid, String stateEvent) {
        return run(String.format("APIChangePortMirrorStateMsg {\"uuid\":\"%s\",\"stateEvent\":\"%s\"}", uuid, stateEvent));
    }

    private String state(JsonObject event) {
        return event.getAsJsonObject("inventory").get("state").getAsString();
    }

    @Test
    public void createStoresUuidStateAndAccount() {
        JsonObject event = run("APICreatePortMirrorMsg {\"name\":\"a\",\"description\":\"d\",\"mirrorNetworkUuid\":\"l3-mirror\","
                + "\"resourceUuid\":\"pm1\",\"stateEvent\":\"disable\"}");
        assertEquals(String.format(INV, "a", "d", "Disabled"), event.get("inventory").toString());
        pm("pm2", "enable");
        // %1$s is used twice, so both rows must carry the same account uuid, the node's own.
        assertEquals(String.format("[pm1 Disabled %1$s, pm2 Enabled %1$s]", Node.ACCOUNT_UUID),
                rows("select p.uuid, p.state, p.accountUuid from PortMirrorVO p order by p.uuid"));
    }

    @Test
    public void updateStoresWhatIsGivenAndKeepsWhatIsMissing() {
        run("APICreatePortMirrorMsg {\"name\":\"n0\",\"description\":\"d0\",\"mirrorNetworkUuid\":\"l3-mirror\",\"resourceUuid\":\"pm1\"}");
        JsonObject event = run("APIUpdatePortMirrorMsg {\"uuid\":\"pm1\",\"name\":\"n1\"}");
        assertEquals(String.format(INV, "n1", "d0", "Enabled"), event.get("inventory").toString());
        event = run("APIUpdatePortMirrorMsg {\"uuid\":\"pm1\",\"description\":\"d1\"}");
        assertEquals(String.format(INV, "n1", "d1", "Enabled"), event.get("inventory").toString());
        // An update with no fields still succeeds and returns the unchanged inventory.
        event = run("APIUpdatePortMirrorMsg {\"uuid\":\"pm1\"}");
        assertEquals(String.format("{\"inventory\":" + INV + ",\"success\":true,\"error\":null,\"type\":\"APIUpdatePortMirrorEvent\"}",
                "n1", "d1", "Enabled"), event.toString());
        assertEquals("[n1 d1]", rows("select p.name, p.description from PortMirrorVO p"));
    }

    @Test
    public void disableRevokesActiveSessionsAndKeepsThemInactive() {
        pm("pm1", null);
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic5", "nic3b");
        run("vmState vm5 Unknown"); // s2 goes Inactive and keeps its tunnels
        kvm();
        assertEquals("Disabled", state(change("pm1", "disable")));
        // Only s1 is revoked, because s2 was already Inactive after the vm5 event. Both sessions
        // end Inactive and their rows stay.
        assertEquals(revokes("s1", "nic1", "nic3"), kvm());
        assertEquals("[s1 Inactive, s2 Inactive]", statuses());
        assertEquals("[Disabled]", rows("select p.state from PortMirrorVO p"));
    }

    @Test
    public void enableAppliesSessionsWhoseVmsRunAndSameStateChangesNothing() {
        pm("pm1", "disable");
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic2", "nic4"); // vm4 is stopped
        pm("pm2", "disable");
        session("s3", "pm2", "nic3", "nic1"); // between pm1's nics, but pm2 stays Disabled
        kvm();
        JsonObject enabled = change("pm1", "enable");
        assertEquals("Enabled", state(enabled));
        // Only s1 is applied, with internal id 1.
        assertEquals(asList(apply("s1", 1, end(1, "nic1", 10), end(2, "nic3", 11))), kvm());
        assertEquals("[s1 Active, s2 Inactive, s3 Inactive]", statuses());
        assertEquals("[Enabled, Disabled]", rows("select p.state from PortMirrorVO p order by p.uuid"));
        // Enabling an already enabled port mirror returns the same event and prints no KVM line.
        assertEquals(enabled.toString(), change("pm1", "enable").toString());
        assertEquals(emptyList(), kvm());
    }

    @Test
    public void aBackendFailureIsInTheEventAndTheStateStays() {
        pm("pm1", null);
        session("s1", "pm1", "nic1", "nic3");
        pm("pm2", "disable");
        session("s2", "pm2", "nic2", "nic3b");
        run("disconnectHost " + HOST2);
        // Disabling pm1 needs host2 to revoke the destination side of s1, and it fails there.
        assertEquals("cannot revoke port mirror session[uuid:s1]: host[uuid:" + HOST2 + "] is Disconnected", details(change("pm1", "disable")));
        // Enabling pm2 needs host2 for nic3b, and it fails the same way.
        assertEquals("cannot apply port mirror session[uuid:s2]: host[uuid:" + HOST2 + "] is Disconnected", details(change("pm2", "enable")));
        // Each failed change leaves its port mirror's state as it was.
        assertEquals("[pm1 Enabled, pm2 Disabled]", rows("select p.uuid, p.state from PortMirrorVO p order by p.uuid"));
    }

    @Test
    public void deleteRemovesItsSessionsTunnelIpsAndRowInBothModes() {
        pm("pm1", null);
        session("s1", "pm1", "nic1", "nic3");
        pm("pm2", null);
        session("s2", "pm2", "nic2", "nic4"); // Inactive: vm4 is stopped
        kvm();
        // Permissive mode removes pm1 and its Active session s1, revoking both sides. pm2 and its
        // Inactive s2 are untouched.
        assertEquals(DELETED, run("APIDeletePortMirrorMsg {\"uuid\":\"pm1\",\"deletionMode\":\"Permissive\"}").toString());
        assertEquals(revokes("s1", "nic1", "nic3"), kvm());
        assertEquals("[s2 Inactive]", statuses());
        assertEquals("[pm2]", rows("select p.uuid from PortMirrorVO p"));
        // s2 never got tunnel IPs, so once s1's IPs are returned no references, tunnel rows or
        // used IPs may remain.
        assertGone();

        // s3 goes while neither vm runs: its tunnel ips stay
        session("s3", "pm2", "nic1", "nic3");
        run("vmState vm1 Unknown");
        run("vmState vm3 Unknown");
        deleteSession("s3");
        kvm();
        // Enforcing mode deletes pm2 with its Inactive s2. s2 is not applied and s3 is already
        // deleted, so nothing is printed.
        assertEquals(DELETED, run("APIDeletePortMirrorMsg {\"uuid\":\"pm2\",\"deletionMode\":\"Enforcing\"}").toString());
        assertEquals(emptyList(), kvm());
        assertEquals("[]", statuses());
        assertEquals("[]", rows("select p.uuid from PortMirrorVO p"));
        // The tunnel rows and IPs left by s3 are gone as well.
        assertGone();
    }

    private void assertGone() {
        // Checks references, tunnel rows and used IP rows, in that order.
        assertEquals("[]", rows("select r.sessionUuid from PortMirrorSessionMirrorNetworkRefVO r"));
        assertEquals("[]", tunnels());
        assertEquals("[]", rows("select u.ip from UsedIpVO u"));
    }
}
