// Stand-in for the management node: an L2 network attached to a cluster.
package org.fenlario.header.network.l2;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class L2NetworkClusterRefVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String l2NetworkUuid;
    private String clusterUuid;
}
