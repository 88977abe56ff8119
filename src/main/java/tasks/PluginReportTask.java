/*
 * Report task that always serializes its JSON and, before the base publish, pushes that state to
 * each registered tracked view whose id is in the task's ids set.
 */
package tasks;

import tracking.TrackedView;

import registry.ViewRegistry;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class PluginReportTask extends ReportTask {
	public PluginReportTask(BaseTask.StateHolder type, HashSet ids, JSONObject json, long time) {
		super(type, ids, json, time);
	}

	@Override
	public void publish(String prefix) {
		// Unlike FilteredReportTask, there is no change check or empty-prefix guard, and views get
		// publishState rather than publishUpdate.
		notifyPlugins(prefix);
		super.publish(prefix);
	}

	@Override
	public String doInBackground(Object... args) {
		return this.json.toString();
	}
	
	public final void notifyPlugins(String prefix) {
		ViewRegistry registry = ViewRegistry.getInstance();
		if (registry != null) {
			for (TrackedView tv : (Collection<TrackedView>) registry.getViews()) {
				if (ids.contains(tv.getId())) {
					tv.getPublisher().publishState(prefix, time);
				}
			}
		}
	}
	
	@Override
	public void onPostExecute(Object o) {
		publish((String) o);
	}
}
