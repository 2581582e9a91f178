// Stand-in for the management node: a system tag of a pattern like "name::{token}" on one resource type.
package org.fenlario.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenlario.core.db.Q;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.TagAO_;

public class PatternedSystemTag {
    private static final Pattern TOKEN = Pattern.compile("\\{([^}]+)\\}");

    private final String pattern;
    private final Class<?> resourceClass;
    private final Pattern regex;
    private final List<String> tokens = new ArrayList<>();

    public PatternedSystemTag(String pattern, Class<?> resourceClass) {
        this.pattern = pattern;
        this.resourceClass = resourceClass;
        StringBuilder re = new StringBuilder();
        Matcher m = TOKEN.matcher(pattern);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(pattern.substring(last, m.start()))).append("(.+?)");
            tokens.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(pattern.substring(last)));
        regex = Pattern.compile(re.toString());
    }

    public String instantiateTag(Map<String, ?> tokenValues) {
        String tag = pattern;
        for (Map.Entry<String, ?> e : tokenValues.entrySet()) {
            tag = tag.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        return tag;
    }

    public boolean isMatch(String tag) {
        return tag != null && regex.matcher(tag).matches();
    }

    /** The token's value in the first tag of this pattern on the resource, or null. */
    public String getTokenByResourceUuid(String resourceUuid, String token) {
        List<SystemTagVO> tags = Q.New(SystemTagVO.class).eq(TagAO_.resourceUuid, resourceUuid)
                .eq(TagAO_.resourceType, resourceClass.getSimpleName()).list();
        int index = tokens.indexOf(token);
        for (SystemTagVO vo : tags) {
            Matcher m = regex.matcher(vo.getTag());
            if (index >= 0 && m.matches()) {
                return m.group(index + 1);
            }
        }
        return null;
    }

    public SystemTagCreator newSystemTagCreator(String resourceUuid) {
        return new SystemTagCreator(this, resourceUuid, resourceClass.getSimpleName());
    }
}
