// Stand-in for the management node: an L3 network row.
package org.fenlario.header.network.l3;

import javax.persistence.Entity;

@Entity
public class L3NetworkVO extends L3NetworkAO {
}
