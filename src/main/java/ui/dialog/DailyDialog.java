/*
 * Daily challenge dialog: pops in, builds a month calendar grid from the shared date tracker, and
 * shows play, greyed-play and countdown controls whose visibility per-frame actions keep in step
 * with the tracker's hasDateValue. Play turns the day gap between the stored unlock time and the
 * tracker's lastDate into an index into the daily table and opens that challenge. Another
 * per-frame action rebuilds the grid when the tracker reports a date change. With animate set, a
 * star flies to today's cell after half a second. The static instance points at the open dialog
 * and is cleared on remove, clear or play.
 */
package ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.screen.MenuScreen;
import app.solver.GameConfig;
import app.time.DailyDateTracker;
import app.time.TimeFlags;
import app.service.Services;
import display.ScreenSize;
import game.control.DailyChallengeScreen;
import input.ButtonListener;
import screens.GameScreen;

public class DailyDialog extends BaseDialog {
    /**
     * Set as the last step of the constructor; reset to null by remove, clear and the play click.
     */
    public static DailyDialog instance;
    public final Group dialogRoot;
    /**
     * Indexed by day of month, so slots 1 to 31 are used and slot 0 stays empty; initCalendar
     * fills it and showRewardAt reads today's slot.
     */
    public Group[] dayCells = new Group[32];
    /**
     * Only created when the constructor gets animate true.
     */
    public SpineActor animation;

    public DailyDialog(boolean animate) {
        setSize(480F, 800F);
        // Align 1 centres the dialog at x 240 and half the screen height.
        setPosition(240.0F, ScreenSize.height / 2, 1);
        dialogRoot = loadLayout("cocos/dialog/dailyDialog.json");
        addActor(dialogRoot);
        dialogRoot.setOrigin(1);
        // Starts at zero height and grows to full size around its centre over 0.15 s, giving a
        // pop-in.
        dialogRoot.setScale(1, 0);
        dialogRoot.addAction(Actions.scaleTo(1, 1, 0.15F));
        Actor actor = dialogRoot.findActor("return_tom");
        // Returning false means the action never finishes, so visibility is re-checked every
        // frame; return_tom shows only while the tracker has no date value.
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                getActor().setVisible(!DailyDateTracker.getInstance().hasDateValue);
                return false;
            }
        });
        actor = dialogRoot.findActor("play");
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Play is shown in exactly the opposite case to return_tom and play_gray.
                getActor().setVisible(DailyDateTracker.getInstance().hasDateValue);
                return false;
            }
        });
        actor.setTouchable(Touchable.enabled);
        actor.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // While the button is held, level 0 locks the menu's back key and any other level
                // blocks the game screen; touchUp releases the same flag.
                if (GameConfig.level == 0) {
                    MenuScreen.keyBackLocked = true;
                } else {
                    GameScreen.blocked = true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (GameConfig.level == 0) {
                    MenuScreen.keyBackLocked = false;
                } else {
                    GameScreen.blocked = false;
                }
            }

            @Override
            public void onClick() {
                super.onClick();
                Services.eventReporter.trackQuest("daily_play");
                // Example: a 10 day gap with 7 table entries gives index 3; a gap of -3 gives -3
                // in Java, which the check below clamps to 0.
                int n = (int) (remainingDaysOf(DailyDialog.this) % Assets.dailyTable.count);
                if (n < 0) {
                    n = 0;
                }
                // Clears the static reference before the screen change so it no longer points at
                // this dialog.
                DailyDialog.this.instance = null;
                Services.instance.setScreen(new DailyChallengeScreen(DailyDateTracker.getInstance().lastDate, n));
            }
        });
        actor = dialogRoot.findActor("play_gray");
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                getActor().setVisible(!DailyDateTracker.getInstance().hasDateValue);
                return false;
            }
        });
        // The greyed button only responds when TimeFlags.enabled is set, and then opens the
        // challenge with the same index rule as play.
        if (TimeFlags.enabled) {
            actor.setTouchable(Touchable.enabled);
            actor.addListener(new ButtonListener() {
                @Override
                public void onClick() {
                    super.onClick();
                    int n = (int) (remainingDaysOf(DailyDialog.this) % Assets.dailyTable.count);
                    if (n < 0) {
                        n = 0;
                    }
                    Services.instance.setScreen(new DailyChallengeScreen(DailyDateTracker.getInstance().lastDate, n));
                }
            });
        }
        Label timeCount = (Label) dialogRoot.findActor("time_countdown");
        timeCount.setTouchable(Touchable.disabled);
        timeCount.addAction(new Action() {
            // Counts down by frame delta; resetCountdown sets it when the action is built and
            // after each rollover.
            public float remainingSeconds;

            {
                resetCountdown();
            }

            @Override
            public boolean act(float delta) {
                remainingSeconds -= delta;
                // Example: 3725.4 s gives 1 h, 62 % 60 = 2 min and 5 s, shown as "01:02:05".
                int hours = (int) (remainingSeconds / 60 / 60);
                int minutes = (int) (remainingSeconds / 60 % 60);
                int seconds = (int) (remainingSeconds % 60);

                String timePrefix = hours < 10 ? "0" : "";
                String minutesPrefix = minutes < 10 ? "0" : "";
                String secondsPrefix = seconds < 10 ? "0" : "";

                timeCount.setText(timePrefix + hours + ":" + minutesPrefix + minutes + ":" + secondsPrefix + seconds);
                // Once the count passes zero while no date is held, the tracker is asked to
                // refresh its date and the countdown restarts from the new date.
                if (remainingSeconds < 0 && !DailyDateTracker.getInstance().hasDateValue) {
                    DailyDateTracker.getInstance().refreshDate();
                    resetCountdown();
                }
                getActor().setVisible(!DailyDateTracker.getInstance().hasDateValue);
                return false;
            }

            // seconds left until one second past the next midnight
            public final void resetCountdown() {
                // Works on a clone so the tracker's calendar is untouched. Example: tracker at
                // 23:00:00 gives next day 00:00:01, which is 3601 s.
                Calendar calendar = (Calendar) DailyDateTracker.getInstance().calendar.clone();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 1);
                remainingSeconds = (calendar.getTimeInMillis() - DailyDateTracker.getInstance().calendar.getTimeInMillis()) / 1000.0F;
            }
        });
        // The grid is built once now; the flag is cleared afterwards so only later date changes
        // trigger the rebuild below.
        initCalendar();
        DailyDateTracker.getInstance().dateChanged = false;
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Polled every frame and never finishes; a date change clears the flag and
                // rebuilds the whole grid.
                if (DailyDateTracker.getInstance().dateChanged) {
                    DailyDateTracker.getInstance().dateChanged = false;
                    refreshCalendar(DailyDialog.this);
                }
                return false;
            }
        });
        if (animate) {
            animation = new SpineActor(Assets.dailyStarSpine);
            animation.animationState.setAnimation(0, "animation", true);
            // Returning true after the first frame past 0.5 s removes this action, so the flight
            // to today's cell starts once.
            animation.addAction(new Action() {
                public float elapsed = 0;

                @Override
                public boolean act(float delta) {
                    elapsed += delta;
                    if (elapsed > 0.5F) {
                        playRewardAnimation(DailyDialog.this);
                        return true;
                    }
                    return false;
                }
            });
            animation.setPosition(240.0F, 500.0F);
            addActor(animation);
        }

        instance = this;
    }

    /**
     * Static helpers that forward to the instance methods, used from the anonymous actions above.
     */
    public static long remainingDaysOf(DailyDialog dialog) {
        return dialog.calculateRemainingDays();
    }

    public static void refreshCalendar(DailyDialog dialog) {
        dialog.initCalendar();
    }

    public static void playRewardAnimation(DailyDialog dialog) {
        dialog.showRewardAt();
    }

    @Override
    public void onShow() {
        super.onShow();
        Actor actor = findActor("btn_close");
        actor.setTouchable(Touchable.enabled);
        actor.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (GameConfig.level == 0) {
                    MenuScreen.keyBackLocked = true;
                } else {
                    GameScreen.blocked = true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (GameConfig.level == 0) {
                    MenuScreen.keyBackLocked = false;
                } else {
                    GameScreen.blocked = false;
                }
            }

            @Override
            public void onClick() {
                super.onClick();
                Services.eventReporter.trackQuest("daily_close");
                // The dialog fades out and removes itself after 0.3 s, while the input processor
                // below is switched back at once: the menu's input for level 0, otherwise the game
                // stage.
                hideThenRun(Actions.run(() -> hideDialog()));
                if (GameConfig.level == 0) {
                    Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
                } else {
                    Gdx.input.setInputProcessor(GameScreen.instance.stage);
                }
            }

            private void hideDialog() {
                DailyDialog.this.remove();
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        instance = null;
    }

    public final void showRewardAt() {
        // Relies on initCalendar having filled dayCells for the current month.
        int dayOfMonth = DailyDateTracker.getInstance().calendar.get(Calendar.DATE);
        Group cell = dayCells[dayOfMonth];
        float x = cell.getX(1);
        float y = cell.getY(1);
        System.out.println(x + " " + y);
        Vector2 position = new Vector2(x, y);
        // The cell's centre is in its week row's coordinates; converting it into this dialog's
        // space lets the star, a child of the dialog, move there.
        cell.getParent().localToActorCoordinates(this, position);
        // Moves and shrinks the star to 0.15 over 0.2 s, hides it, plays a one-shot burst at that
        // spot, then removes the star.
        this.animation.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveToAligned(position.x, position.y, 1, 0.2F),
                                Actions.scaleTo(0.15F, 0.15F, 0.2F)
                        ),
                        Actions.visible(false),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SpineActor spineActor = new SpineActor(Assets.dailyXFkSpine);
                                spineActor.setPosition(position.x, position.y);
                                spineActor.animationState.setAnimation(0, "animation", false);
                                addActor(spineActor);
                            }
                        }),
                        Actions.removeActor()
                )
        );
    }

    public final void initCalendar() {
        System.out.println("initCalendar");
        // calendar walks the days of the month; now is today at 00:00:01 and is used to decide
        // which days count as past.
        Calendar calendar = (Calendar) DailyDateTracker.getInstance().calendar.clone();
        Calendar now = (Calendar) DailyDateTracker.getInstance().calendar.clone();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 1);

        Group calendarGroup = ((Group) findActor("calendar"));

        // Rewinds to the first of the month: on day 17 it adds -16.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_MONTH) - 1));
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        ((Label) dialogRoot.findActor("date_font")).setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + ", " + currentYear);

        // Indexed 1 to 6 to match WEEK_OF_MONTH, leaving slot 0 empty; clearing each row drops day
        // cells from an earlier build so a rebuild does not stack them.
        Group[] weeks = new Group[7];
        for (int i = 1; i <= 6; i++) {
            weeks[i] = (Group) calendarGroup.findActor("week" + i);
            weeks[i].clear();
        }

        // Stops once adding a day rolls into the next month.
        while (calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
            Group dayCell = loadLayout("cocos/group/dailyDay.json");
            Group weekRow = weeks[weekOfMonth];
            Actor dayMarker = calendarGroup.findActor("day" + dayOfWeek);
            // DAY_OF_WEEK 1 to 7 picks the column marker day1 to day7 for x; y centres the cell in
            // its week row.
            dayCell.setPosition(dayMarker.getX(1), weekRow.getHeight() / 2F, 1);
            weekRow.addActor(dayCell);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            System.out.println("day_of_month " + dayOfMonth);
            this.dayCells[dayOfMonth] = dayCell;
            // The day's completion flag is read from saved data, keyed by the tracker's formatted
            // date.
            boolean flag = GameSaveStore.getFlag(DailyDateTracker.getInstance().formatDate(calendar));
            // Days before today's 00:00:01 are past; a day of month equal to today's is today; the
            // rest are future.
            if (calendar.before(now)) {
                setupDayCell(dayCell, dayOfMonth, flag, 1);
            } else if (dayOfMonth == now.get(Calendar.DAY_OF_MONTH)) {
                setupDayCell(dayCell, dayOfMonth, flag, 2);
            } else {
                setupDayCell(dayCell, dayOfMonth, flag, 3);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    // dayOffset: 1 = past day, 2 = today, 3 = future day
    public final void setupDayCell(Group group, int dayOfMonth, boolean flag, int dayOffset) {
        ((Label) group.findActor("date")).setText("" + dayOfMonth);
        ((Label) group.findActor("ring_date")).setText("" + dayOfMonth);
        // All four parts start hidden so exactly one branch below decides what shows; a saved flag
        // wins over the today state, and past and future days look the same.
        group.findActor("date").setVisible(false);
        group.findActor("ring").setVisible(false);
        group.findActor("ring_date").setVisible(false);
        group.findActor("star").setVisible(false);


        if (flag) {
            group.findActor("star").setVisible(true);
        } else if (dayOffset == 2) {
            group.findActor("ring").setVisible(true);

            // Today's unfinished cell also gets a looping ring animation placed at the ring's
            // centre.
            SpineActor spineActor = new SpineActor(Assets.dailyQuanSpine);
            spineActor.setPosition(
                    group.findActor("ring").getX(1),
                    group.findActor("ring").getY(1));
            group.addActor(spineActor);
            spineActor.animationState.setAnimation(0, "animation", true);

            group.findActor("ring_date").setVisible(true);
        } else {
            group.findActor("date").setVisible(true);
        }
    }

    /**
     * Formats the stored unlock time with the tracker's format, parses it and lastDate back, and
     * divides the millisecond gap by 86,400,000, truncating toward zero; e.g. three days apart
     * gives 3, and an earlier lastDate gives a negative count. A parse failure prints the trace
     * and returns 0.
     */
    public final long calculateRemainingDays() {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(GameSaveStore.getUnlockChallengeTime());
        String formattedDate = DailyDateTracker.getInstance().formatDate(currentTime);
        long remainingDays;
        try {
            long lastDateValue = DailyDateTracker.getInstance().parseDate(DailyDateTracker.getInstance().lastDate).getTime();
            long formattedDateValue = DailyDateTracker.getInstance().parseDate(formattedDate).getTime();
            remainingDays = (lastDateValue - formattedDateValue) / 1000 / 60 / 60 / 24;
        } catch (ParseException e) {
            e.printStackTrace();
            remainingDays = 0;
        }
        return remainingDays;
    }

    @Override
    public boolean remove() {
        // Clears the static reference whenever the dialog leaves the stage, including the close
        // button path.
        instance = null;
        return super.remove();
    }
}
