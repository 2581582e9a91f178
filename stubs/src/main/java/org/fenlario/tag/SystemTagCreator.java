// Stand-in for the management node: creates a system tag of a pattern on a resource.
package org.fenlario.tag;

import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacadeImpl;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.TagType;

public class SystemTagCreator {
    public boolean inherent;

    private final PatternedSystemTag systemTag;
    private final String resourceUuid;
    private final String resourceType;
    private String tag;

    SystemTagCreator(PatternedSystemTag systemTag, String resourceUuid, String resourceType) {
        this.systemTag = systemTag;
        this.resourceUuid = resourceUuid;
        this.resourceType = resourceType;
    }

    public void setTagByTokens(Map<String, ?> tokens) {
        tag = systemTag.instantiateTag(tokens);
    }

    public void create() {
        SystemTagVO vo = new SystemTagVO();
        vo.setUuid(Platform.getUuid());
        vo.setResourceUuid(resourceUuid);
        vo.setResourceType(resourceType);
        vo.setTag(tag);
        vo.setType(TagType.System);
        vo.setInherent(inherent);
        DatabaseFacadeImpl.get().persist(vo);
    }
}
