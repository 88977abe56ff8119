/*
 * Report task that publishes its JSON only when it differs from the state stored in its state
 * holder, storing the new state as it does. It then tells each matching tracked view about the
 * update.
 */
package tasks;

import android.text.TextUtils;

import tracking.TrackedView;

import jsonutil.RectJson;

import registry.ViewRegistry;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class FilteredReportTask extends ReportTask {
	public FilteredReportTask(BaseTask.StateHolder type, HashSet ids, JSONObject json, long time) {
		super(type, ids, json, time);
	}

	private void notifyPlugins(String prefix) {
		ViewRegistry registry = ViewRegistry.getInstance();
		if (registry != null) {
			for (TrackedView tv : (Collection<TrackedView>) registry.getViews()) {
				// Only views whose id is in this task's ids set are notified; if there is no
				// registry, no view is.
				if (ids.contains(tv.getId())) {
					tv.getPublisher().publishUpdate(prefix, time);
				}
			}
		}
	}
	
	@Override
	public void publish(String prefix) {
		// TextUtils.isEmpty is also true for null, so an unchanged state (null from
		// doInBackground) skips the views but still reaches super.publish.
		if(!TextUtils.isEmpty(prefix)) {
			notifyPlugins(prefix);
		}
		super.publish(prefix);
	}

	@Override
	public String doInBackground(Object... args) {
		// 与上次状态相同时不发布
		if(RectJson.isEquivalent(json, stateHolder.getState())) {
			return null;
		} else {
			stateHolder.setState(json);
			return json.toString();
		}
	}
	
	@Override
	public void onPostExecute(Object o) {
		publish((String) o);
	}
}
