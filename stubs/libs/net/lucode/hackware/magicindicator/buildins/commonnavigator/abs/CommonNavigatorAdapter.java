// Stand-in for MagicIndicator (not served by Maven Central): supplies a CommonNavigator's titles
// and its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** The title for index; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator drawn over the titles; it must be a View, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
