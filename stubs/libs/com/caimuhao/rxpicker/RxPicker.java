// Stand-in for RxPicker (not served by Maven Central): picks an image with the system picker
// (ACTION_PICK on the image store, else ACTION_GET_CONTENT image/*) through a headless androidx
// Fragment and emits its file path; an image with no file path (a content Uri) is first copied
// into the cache directory. Cancelling the picker completes without items.
package com.caimuhao.rxpicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.caimuhao.rxpicker.bean.ImageItem;
import com.caimuhao.rxpicker.utils.RxPickerImageLoader;

import io.reactivex.Observable;

import java.util.List;

public final class RxPicker {
    private static final String FRAGMENT_TAG = "com.caimuhao.rxpicker.PickFragment";
    private static volatile RxPickerImageLoader imageLoader;

    private RxPicker() {
    }

    /** Registers the loader that shows image thumbnails. */
    public static void init(RxPickerImageLoader loader) {
        imageLoader = loader;
    }

    public static RxPicker of() {
        return new RxPicker();
    }

    /** Opens the picker when subscribed (on the main thread); emits the picked images on it. */
    public Observable<List<ImageItem>> start(FragmentActivity activity) {
        return Observable.create(emitter -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            PickFragment fragment = (PickFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new PickFragment();
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            }
            fragment.pick(emitter);
        });
    }
}
