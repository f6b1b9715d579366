/*
 * Fills a grid of category buttons, each a RadioButton with a fixed icon above a title from the
 * given array. The cell count comes from the titles array, while the icons are indexed by the same
 * position. The titles must therefore follow the icon order, and there can be at most as many
 * titles as the eight icons.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.ViewFindUtils;

public class NewHomeTypeGridViewAdapter extends BaseAdapter {
    private Context context;
    private String[] typeTitle;
    /**
     * Eight icons in display order; the icon at position i pairs with typeTitle[i].
     */
    private Drawable[] typeDrawable;

    public NewHomeTypeGridViewAdapter(Context context, String[] typeTitle) {
        this.context = context;
        this.typeTitle = typeTitle;
        typeDrawable = new Drawable[]{
                ContextCompat.getDrawable(context, R.drawable.newhome_dalnetro),
                ContextCompat.getDrawable(context, R.drawable.newhome_childmusic),
                ContextCompat.getDrawable(context, R.drawable.newhome_sleep),
                ContextCompat.getDrawable(context, R.drawable.newhome_english),
                ContextCompat.getDrawable(context, R.drawable.newhome_chain),
                ContextCompat.getDrawable(context, R.drawable.newhome_book),
                ContextCompat.getDrawable(context, R.drawable.newhome_picbook),
                ContextCompat.getDrawable(context, R.drawable.newhome_anchor)
        };
    }

    @Override
    public int getCount() {
        return typeTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_home_type_gridview, null);
        }
        RadioButton radioButton = ViewFindUtils.hold(convertView, R.id.new_home_type_button);
        // setCompoundDrawables needs explicit bounds, so the icon's own minimum size is used. A
        // position beyond the eighth icon throws ArrayIndexOutOfBoundsException.
        typeDrawable[position].setBounds(0, 0, typeDrawable[position].getMinimumWidth(), typeDrawable[position].getMinimumHeight());
        radioButton.setCompoundDrawables(null, typeDrawable[position], null, null);
        radioButton.setText(typeTitle[position]);
        return convertView;
    }
}
