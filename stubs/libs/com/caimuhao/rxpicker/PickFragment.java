// Stand-in for RxPicker (not served by Maven Central): the headless fragment that starts the
// system image picker and turns its result into ImageItems with file paths.
package com.caimuhao.rxpicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.caimuhao.rxpicker.bean.ImageItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PickFragment extends Fragment {
    private static final int REQUEST_PICK = 0x5250;
    private ObservableEmitter<List<ImageItem>> emitter;

    void pick(ObservableEmitter<List<ImageItem>> emitter) {
        this.emitter = emitter;
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        if (pick.resolveActivity(requireContext().getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        ObservableEmitter<List<ImageItem>> e = emitter;
        emitter = null;
        if (e == null || e.isDisposed()) return;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            e.onComplete();
            return;
        }
        Context context = requireContext().getApplicationContext();
        e.setDisposable(Single.fromCallable(() -> toItems(context, uris))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    e.onNext(items);
                    e.onComplete();
                }, e::tryOnError));
    }

    private static List<ImageItem> toItems(Context context, List<Uri> uris) throws IOException {
        List<ImageItem> items = new ArrayList<>();
        for (Uri uri : uris) items.add(new ImageItem(pathOf(context, uri)));
        return items;
    }

    /** A file Uri's path; otherwise a copy of the content in the cache directory. */
    private static String pathOf(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        File dir = new File(context.getCacheDir(), "rxpicker");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File copy = new File(dir, fileName(resolver, uri));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return copy.getPath();
    }

    /** The content's display name, with an extension from its MIME type when it has none. */
    private static String fileName(ContentResolver resolver, Uri uri) {
        String name = null;
        try (Cursor c = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) name = c.getString(0);
        } catch (RuntimeException ignored) {
            // no name column: use a made-up name
        }
        if (name == null || name.isEmpty()) name = "image_" + System.currentTimeMillis();
        name = name.replace('/', '_');
        if (name.indexOf('.') < 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(typeOf(resolver, uri));
            name += "." + (ext != null ? ext : "jpg");
        }
        return name;
    }

    private static String typeOf(ContentResolver resolver, Uri uri) {
        try {
            return resolver.getType(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
