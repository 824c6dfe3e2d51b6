/*
 * Declares an abstract AsyncTask with no parameters, Integer progress values and a String result.
 */
package app.task;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Void, Integer, String> {
}
