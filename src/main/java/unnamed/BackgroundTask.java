package unnamed;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A job that runs doInBackground on a worker thread and hands its result to onPostExecute on the
 * main thread.
 */
public abstract class BackgroundTask {

    protected abstract Object doInBackground(Object[] params);

    /**
     * Does nothing unless overridden; it receives null if doInBackground returns null.
     */
    protected void onPostExecute(Object result) {
    }

    public final void start(final Void... params) {
        // Each call to start is a separate run; onPostExecute only runs if doInBackground returns
        // without throwing.
        Observable.fromCallable(() -> doInBackground(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute);
    }
}
