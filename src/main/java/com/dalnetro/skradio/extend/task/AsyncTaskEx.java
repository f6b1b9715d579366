package com.dalnetro.skradio.extend.task;

import android.os.AsyncTask;

/**
 * AsyncTask whose outcome is handed to a PostExcute set by the caller (subclasses call
 * excute.Success or excute.Fail from onPostExecute).
 */
public abstract class AsyncTaskEx extends AsyncTask<Object, Object, Object> {

    protected PostExcute excute;

    public void setPostExcute(PostExcute excute) {
        this.excute = excute;
    }

    public interface PostExcute {
        void Success(Object object);

        void Fail();
    }
}
