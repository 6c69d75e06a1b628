/*
 * Contract for a background job: preparation, work returning a result, progress publishing and
 * delivery, and start.
 */
package com.quamevex.fire.taizhou.util;

public interface Task<Caller, Params, Progress, Result> {

	void onPreExecute();

	Result doInBackground(Params... params);

	void onPostExecute(Result result);

	void onProgressUpdate(Progress... values);

	void publishProgress(Progress... values);

	void execute(Params... params);

}
