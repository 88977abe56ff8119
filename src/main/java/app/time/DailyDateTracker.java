/*
 * Keeps one lazily created tracker of today's date as a yyyy-MM-dd string. It notes when the date
 * changes and whether GameSaveStore already holds a flag for that date.
 */
package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.asset.GameSaveStore;

public class DailyDateTracker {
	public static boolean enabled = true;

	public String lastDate = "";
	public String currentDate = "";
	public boolean dateChanged;
	public boolean hasDateValue;

	public Calendar calendar = Calendar.getInstance(Locale.US);
	public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static DailyDateTracker instance = null;

	/**
	 * The first call creates the instance and fills in the current date right away, so callers
	 * never see the initial empty strings.
	 */
	public static DailyDateTracker getInstance() {
		if (instance == null) {
			instance = new DailyDateTracker();
			instance.refreshDate();
		}

		return instance;
	}

	public String formatDate(Calendar cal) {
		return dateFormat.format(cal.getTime());
	}

	public Date parseDate(String date) throws ParseException {
		return dateFormat.parse(date);
	}

	public void refreshDate() {
		calendar.setTimeInMillis(System.currentTimeMillis());

		currentDate = dateFormat.format(calendar.getTime());

		// On a new date, dateChanged is set but never cleared in this class. hasDateValue is true
		// when no flag is stored for that date.
		if (!lastDate.equals(currentDate)) {
			lastDate = currentDate;
			dateChanged = true;
			hasDateValue = !GameSaveStore.getFlag(lastDate);
		}
	}

	/**
	 * Rechecks the stored flag for the last seen date without reading the clock again.
	 */
	public void refreshHasDateValue() {
		hasDateValue = !GameSaveStore.getFlag(lastDate);
	}

}
