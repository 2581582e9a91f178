// Stand-in for the management node: the columns of a tag row.
package org.fenlario.header.tag;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public class TagAO extends ResourceVO {
    private String resourceUuid;
    private String resourceType;
    private String tag;
    @Enumerated(EnumType.STRING)
    private TagType type;

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(TagType type) {
        this.type = type;
    }
}
