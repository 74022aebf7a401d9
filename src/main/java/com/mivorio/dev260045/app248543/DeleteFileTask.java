/*
 * AsyncTask that deletes the file whose path is the first parameter on a background thread, then
 * reports success to a DeleteListener. Cancelling drops the listener, so a cancelled task reports
 * nothing.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;

import java.io.File;

final class DeleteFileTask extends AsyncTask implements Cancellable {
    private static final String TAG = "DeleteFileTask";
    private DeleteListener listener;

    public DeleteFileTask(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        boolean success = false;
        File filePath = new File((String) objects[0]);
        if (!isCancelled()) {
            // A missing file and a failed deletion both yield false.
            success = filePath.delete();
        }
        return new Boolean(success);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        if (!(isCancelled() || this.listener == null)) {
            this.listener.onDeleted(result.booleanValue());
        }
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }
}
