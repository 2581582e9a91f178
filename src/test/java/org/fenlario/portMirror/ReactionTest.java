/*
 * Checks how sessions react to vm, nic and host events and to the periodic tracker. A revoke or a
 * move to Inactive keeps the session rows. A vm returning to Running, a nic being enabled again, a
 * host reconnecting or a tracker run applies the session again on the KVM backend. Each test
 * starts with pm1 enabled.
 */
package org.fenlario.portMirror;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ReactionTest extends NodeTestBase {
    /**
     * Internal id 1 is expected because s1 is the first session that each test using this constant
     * creates.
     */
    private static final String APPLY_S1 = apply("s1", 1, end(1, "nic1", 10), end(2, "nic3", 11));
    private static final List<String> REVOKE_S1 = revokes("s1", "nic1", "nic3");

    @Before
    public void portMirror() {
        pm("pm1", null);
    }

    @Test
    public void stoppingAVmReleasesItsSessionsAndKeepsTheirRows() {
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic2", "nic2b");
        kvm();
        assertEquals("{\"command\":\"stopVm\",\"success\":true}", run("stopVm vm3").toString());
        // Both sides of s1 are revoked because nic3 is on vm3. s2 is between vm2's nics and stays
        // Active.
        assertEquals(REVOKE_S1, kvm());
        assertEquals("[s1 Inactive, s2 Active]", statuses());
    }

    @Test
    public void vmStateEventsMarkOrReapplyTheSessionsOfTheVm() {
        session("s1", "pm1", "nic1", "nic3");
        kvm();
        run("vmState vm3 Unknown");
        // Unknown only marks the session Inactive; nothing is revoked.
        assertEquals(emptyList(), kvm());
        assertEquals("[s1 Inactive]", statuses());
        run("vmState vm3 Starting");
        run("vmState vm3 Running");
        // After Running, s1 is applied again with the same internal id 1.
        assertEquals(asList(APPLY_S1), kvm());
        assertEquals("[s1 Active]", statuses());
    }

    @Test
    public void detachingANicDeletesItsSessionsAndReturnsTheirTunnelIps() {
        session("s1", "pm1", "nic1", "nic3");
        session("s2", "pm1", "nic2", "nic2b");
        kvm();
        run("detachNic nic3");
        // Detaching deletes s1: both sides are revoked, its row goes, and host2's tunnel IP is
        // returned while s2 keeps host1's.
        assertEquals(REVOKE_S1, kvm());
        assertEquals("[s2 Active]", statuses());
        assertEquals("[host1 172.20.0.10]", tunnels());
    }

    @Test
    public void disablingANicReleasesItsSessionsAndEnablingAppliesThemAgain() {
        session("s1", "pm1", "nic1", "nic3");
        kvm();
        run("nicState nic3 disable");
        assertEquals(REVOKE_S1, kvm());
        assertEquals("[s1 Inactive]", statuses());
        run("vmState vm1 Unknown");
        run("vmState vm1 Running"); // a reapply leaves out a session with a disabled nic
        assertEquals(emptyList(), kvm());
        // Enabling nic3 again applies s1 with its old internal id.
        run("nicState nic3 enable");
        assertEquals(asList(APPLY_S1), kvm());
        assertEquals("[s1 Active]", statuses());
    }

    @Test
    public void aHostGetsItsSequenceTagOnTheFirstConnectOnly() {
        run("connectHost " + HOST2);
        run("connectHost " + HOST1);
        run("connectHost " + HOST2);
        // host2 connects twice yet has only one tag, and each tag is marked inherent.
        assertEquals("[" + HOST1 + " portMirror::hostSequence::host1 true, " + HOST2 + " portMirror::hostSequence::abcde true]",
                rows("select t.resourceUuid, t.tag, t.inherent from SystemTagVO t where t.resourceType = 'HostVO' order by t.resourceUuid"));
    }

    @Test
    public void connectingAHostReappliesSessionsTunnelledThroughIt() {
        session("s2", "pm1", "nic2", "nic2b"); // host1 only
        run("disconnectHost " + HOST2);
        session("s1", "pm1", "nic1", "nic3");
        assertEquals("[s1 Inactive, s2 Active]", statuses());
        kvm();
        run("connectHost " + HOST2);
        // s2 took internal id 1 first, so s1 is applied with 2 once host2 is back.
        assertEquals(asList(apply("s1", 2, end(1, "nic1", 10), end(2, "nic3", 11))), kvm());
        assertEquals("[s1 Active, s2 Active]", statuses());
    }

    @Test
    public void trackerReappliesInactiveSessionsWhoseVmsRun() throws Exception {
        pm("pm2", "disable");
        session("s1", "pm1", "nic1", "nic4"); // vm4 is stopped
        run("vmState vm4 Running"); // from Stopped: nothing
        session("s2", "pm1", "nic2", "nic3");
        run("vmState vm3 Stopped"); // s2 goes Inactive
        session("s3", "pm2", "nic2b", "nic5");
        assertEquals("[s1 Inactive, s2 Inactive, s3 Inactive]", statuses());
        kvm();
        // A one-second interval followed by two seconds of sleep leaves time for at least one
        // tracker run.
        assertEquals("{\"command\":\"config\",\"success\":true}", run("config portMirror session.healthCheck.interval 1").toString());
        run("sleep 2");
        assertEquals(asList(apply("s1", 1, end(1, "nic1", 10), end(2, "nic4", 11))), kvm());
        // Only s1 is applied, because vm3 is stopped for s2 and pm2 is disabled for s3.
        assertEquals("[s1 Active, s2 Inactive, s3 Inactive]", statuses());
    }
}
