/*
 * Wraps a proto message whose repeated field 4 holds steps read as ThemeStyle, with field 1 kept
 * as a header. Each step is rewrapped on every access. The banner/logo check is computed once and
 * cached.
 */
package app.directions;

import proto.ProtoMessage;
import util.StringUtil;

public class StepList {

    /**
     * -1 means not yet computed, 0 means some step has a banner or logo URL, and 1 means none has.
     */
    private int cachedState = -1;
    private final ProtoMessage data;
    private final ProtoMessage header;

    public StepList(ProtoMessage host) {
        data = host;
        header = host.getMessage(1);
    }

    public int size() {
        return data.count(4);
    }

    public ThemeStyle getStep(int idx) {
        return new ThemeStyle(data.getMessage(4, idx));
    }

    /**
     * Returns true as soon as any step has a non-empty banner or logo URL. Later calls reuse the
     * first result, so changes to the message after the first call are not seen.
     */
    public boolean isAllDone() {
        if (cachedState == -1) {
            for (int i = 0; i < size(); i++) {
                ThemeStyle step = getStep(i);
                if (!StringUtil.isEmpty(step.getBannerUrl()) || !StringUtil.isEmpty(step.getLogoUrl())) {
                    cachedState = 0;
                    return true;
                }
            }
            cachedState = 1;
        }
        return cachedState == 0;
    }
}
