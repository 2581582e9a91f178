/*
 * Checks what deleting a vm or an IP range does to the port mirror sessions and tunnel IPs that
 * depend on it, and that a failing revoke stops the cascade.
 */
package org.fenlario.portMirror;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.List;

import com.google.gson.JsonObject;
import org.junit.Test;

public class CascadeTest extends NodeTestBase {
    @Test
    public void deletingAVmDeletesEverySessionWithANicOfIt() {
        pm("pm1", null);
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic3b", "nic2");
        session("s3", "pm1", "nic2", "nic2b");
        // Drains the apply lines of the three creates, so the next call returns only the cascade's
        // lines.
        kvm();
        assertEquals("{\"command\":\"deleteVm\",\"success\":true}", run("deleteVm vm3").toString());
        List<String> lines = kvm();
        // Sorting makes the check independent of the order in which s1 and s2 are revoked; each of
        // them has a nic of vm3.
        lines.sort(null);
        assertEquals(asList(revoke("dst", "s1", end(2, "nic3", 11)), revoke("dst", "s2", end(1, "nic2", 10)),
                revoke("src", "s1", end(1, "nic1", 10)), revoke("src", "s2", end(2, "nic3b", 11))), lines);
        assertEquals("[s3 Active]", statuses());
        // host2's tunnel IP is returned because only s1 and s2 used it. s3 runs between two host1
        // nics and keeps host1's tunnel IP.
        assertEquals("[host1 172.20.0.10]", tunnels());
    }

    @Test
    public void deletingIpRangeDeletesItsSessionsAndTunnelRows() {
        pm("pm1", null);
        // s0 goes while neither vm runs: its tunnel row stays
        session("s0", "pm1", "nic2", "nic2b");
        run("vmState vm2 Unknown");
        deleteSession("s0");
        session("s1", "pm1", "nic3", "nic5");
        session("s2", "pm1", "nic1", "nic4"); // Inactive, without tunnel ips
        assertEquals("[host1 172.20.0.10, host2 172.20.0.11]", tunnels());
        kvm();
        assertEquals("{\"command\":\"deleteIpRange\",\"success\":true}", run("deleteIpRange range-mirror").toString());
        // There is only one line because nic3 and nic5 are both on host2, so s1 has a single
        // tunnel and a single revoke.
        assertEquals(asList(revoke("src", "s1", end(2, "nic3", 11))), kvm());
        assertEquals("[s2 Inactive]", statuses());
        // Deleting the range removes every tunnel row, including the one s0 left behind.
        assertEquals("[]", tunnels());
    }

    @Test
    public void aDeleteThatFailsFailsTheCascadeAndKeepsTheSession() {
        pm("pm1", null);
        session("s1", "pm1", "nic1", "nic3");
        run("disconnectHost " + HOST2);
        kvm();
        JsonObject out = run("deleteVm vm1"); // fails
        // host2 is disconnected, so revoking the destination side of s1 fails.
        assertEquals("{\"code\":\"SYS.1006\",\"details\":\"cannot revoke port mirror session[uuid:s1]: host[uuid:" + HOST2 + "] is Disconnected\"}",
                out.get("error").getAsString());
        // The source side on host1 was revoked before the failure. The session row still says
        // Active and vm1 is kept.
        assertEquals(asList(revoke("src", "s1", end(1, "nic1", 10))), kvm());
        assertEquals("[s1 Active]", statuses());
        assertEquals("[vm1]", rows("select v.uuid from VmInstanceVO v where v.uuid = 'vm1'"));
    }
}
