/*
 * Backs a ViewPager banner whose pages are the supplied ImageViews, pairing page i with flash
 * entry i so that tapping a page opens a screen chosen by that entry's type. The pages are
 * prebuilt views that are only attached and detached, never inflated here, and initData swaps both
 * lists together and refreshes the pager. The page count comes from the image list alone, so the
 * flash list needs at least as many entries.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.activity.home.MusicListActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.activity.home.RecommendedContentActivity;
import com.dalnetro.skradio.bean.Flashs;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ADAdapter extends PagerAdapter {
    private List<ImageView> listImageView;
    private List<Flashs> flashss;
    private Context context;

    public ADAdapter(List<ImageView> listImageView, List<Flashs> flashss, Context context) {
        this.listImageView = listImageView;
        this.flashss = flashss;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null image list yields zero pages, so the pager can be attached before data arrives.
        return listImageView != null ? listImageView.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-instantiate every page on
        // notifyDataSetChanged, which lets initData's new lists replace the old pages.
        return POSITION_NONE;
    }


    /**
     * The container is cast to ViewPager before the page is added; the returned ImageView is the
     * key isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(View container, final int position) {
        // The listener is reinstalled each time the page is attached and reads the flash list
        // field at click time, so it sees the lists from the latest initData.
        listImageView.get(position).setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View v) {

                // The type string must parse as an integer; values 0 to 3 each pick a destination,
                // and getWechat supplies its url, cid, aid or track url.
                int type = Integer.parseInt(flashss.get(position).getType());
                if (type == 0) {
                    intent = new Intent(context, RecommendedContentActivity.class);
                    intent.putExtra("url", flashss.get(position).getWechat());
                } else if (type == 1) {
                    intent = new Intent(context, MusicListActivity.class);
                    intent.putExtra("title", flashss.get(position).getKey());
                    intent.putExtra("cid", flashss.get(position).getWechat());
                    intent.putExtra("category", flashss.get(position).getValue());
                } else if (type == 2) {
                    intent = new Intent(context, AnchorProfileActivity.class);
                    intent.putExtra("aid", flashss.get(position).getWechat());
                } else if (type == 3) {
                    // Type 3 builds a one-track playlist, so the player gets index 0 of a list of
                    // size one.
                    List<Music> musics = new ArrayList<>();
                    Music m = new Music();
                    m.setUrl(flashss.get(position).getWechat());
                    m.setTitle(flashss.get(position).getValue());
                    m.setRid(flashss.get(position).getKey());
                    musics.add(m);
                    intent = new Intent(context, PlayMusicActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
                    intent.putExtra("title", musics.get(0).getTitle());
                    intent.putExtra("groupName", context.getResources().getString(R.string.parent_class));
                }
                if (intent != null) {
                    // NEW_TASK lets the context start the activity even when it is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        ((ViewPager) container).addView(listImageView.get(position));
        return listImageView.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Null keeps no page state, so pages are always rebuilt from the lists.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    public void initData(List<ImageView> listImageView, List<Flashs> flashss) {
        this.listImageView = listImageView;
        this.flashss = flashss;
        this.notifyDataSetChanged();

    }
}
