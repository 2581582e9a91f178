/*
 * Checks that the node answers API lines with JSON events, makes a uuid when none is given, and
 * keeps working after bad input.
 */
package org.fenlario.portMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import org.junit.Test;

public class NodeStartTest extends NodeTestBase {
    @Test
    public void createPrintsTheNewPortMirrorsInventory() {
        JsonObject event = run("APICreatePortMirrorMsg {\"name\":\"pm1\",\"mirrorNetworkUuid\":\"l3-mirror\"}");
        String uuid = event.getAsJsonObject("inventory").get("uuid").getAsString();
        // Without resourceUuid the node makes a 32-character lowercase hex uuid. The uuid is
        // passed as the assertion message, so a failure shows it.
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
        assertEquals(String.format("{\"inventory\":{\"uuid\":\"%s\",\"name\":\"pm1\",\"description\":null,\"state\":\"Enabled\",\"mirrorNetworkUuid\":"
                + "\"l3-mirror\"},\"success\":true,\"error\":null,\"type\":\"APICreatePortMirrorEvent\"}", uuid), event.toString());
        assertEquals("[" + uuid + " pm1 Enabled]", rows("select p.uuid, p.name, p.state from PortMirrorVO p"));
    }

    @Test
    public void brokenJsonOrUnknownMessagePrintsAnErrorAndTheNodeGoesOn() {
        JsonObject broken = run("APICreatePortMirrorMsg {\"name\":");
        assertEquals("APICreatePortMirrorMsg", broken.get("command").getAsString());
        assertFalse(broken.get("success").getAsBoolean());
        // Broken JSON still gives an answer that names the command, with success false and a
        // non-empty error.
        assertFalse(broken.get("error").getAsString().isEmpty());
        assertEquals("{\"command\":\"APINoSuchMsg\",\"success\":false,\"error\":\"unknown message APINoSuchMsg\"}", run("APINoSuchMsg {}").toString());
        // A valid create after both errors shows that the node is still running.
        assertTrue(pm("pm1", null).get("success").getAsBoolean());
        assertEquals("[pm1]", rows("select p.uuid from PortMirrorVO p"));
    }
}
