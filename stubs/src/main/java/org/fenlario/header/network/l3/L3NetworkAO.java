// Stand-in for the management node: the columns of an L3 network row.
package org.fenlario.header.network.l3;

import javax.persistence.MappedSuperclass;

import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public class L3NetworkAO extends ResourceVO {
    private String name;
    private String l2NetworkUuid;
}
