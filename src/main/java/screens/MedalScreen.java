/*
 * Medal page made of a spine background, a layout from res/medal_0.json with its header pinned to
 * the top, and a scroll pane of badge groups. Each badge's art and texts come from its saved badge
 * level. Tapping a badge opens a BadgePopup and clears its unseen marker, and the back button or
 * back key returns to a new StartScreen. The static touchLocked flag is set while a button is
 * held; it makes the back key and the tap effect stand aside.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.service.Services;

import app.asset.Assets;
import app.asset.GameState;
import app.asset.SoundManager;

import app.popup.BadgePopup;

import app.actor.SpineActor;
import layout.UiLoader;

import app.stats.GameStats;

import display.ScreenSize;

import app.util.CoordUtil;

import app.log.Log2;

public class MedalScreen extends BaseScreen {
	public static boolean medalOpen;
	public Image backgroundImage;
	public Group topGroup;
	public Image backButton;
	public Image barBackground;
	public Label titleDiLabel;
	public Label titleZiLabel;
	public Image maskTop;
	public Image maskBottom;

	public Label zi1Label, zi2Label, zi3Label, zi4Label;
	public Label di1Label, di2Label, di3Label, di4Label;

	public ScrollPane scrollPane;
	/**
	 * True between touchDown and touchUp of the first pointer on a badge or on the back button.
	 */
	public static boolean touchLocked;

	public Table table;
	public Group medalGroup;
	public Group badgeGroups[];
	public SpineActor spineEffect;
	public String jsonPath = "res/medal.json";

	public MedalScreen(Services services) {
		super(services);
		GameState.prefsStore.medalUnShow = false;
		Services.eventReporter.trackDailyGift("medal");
	}

	/**
	 * Adds a fresh badge image and a click listener to each group, so it relies on badgeGroups
	 * having been filled by setupScrollPane.
	 */
	public final void refreshBadges() {
		for (int i = 0; i < GameStats.badgeCount; i++) {
			Image icon = (Image) (badgeGroups[i].findActor("icon"));
			Image red = (Image) (badgeGroups[i].findActor("red"));
			Label f1Di = (Label) (badgeGroups[i].findActor("f1_di"));
			Label f1Zi = (Label) (badgeGroups[i].findActor("f1_zi"));
			Label f2$ = (Label) (badgeGroups[i].findActor("f2"));
			Label f1H = (Label) (badgeGroups[i].findActor("f1_h"));

			// The saved level picks the art row and the badge index, plus one, picks the column:
			// badge 0 at level 2 uses badgeRegions[2][1].
			int gain = GameState.prefsStore.badgeLevels[i];
			Image badge = new Image(Assets.badgeRegions[gain][1 + i]);
			badgeGroups[i].addActor(badge);
			badge.setSize(172f, 172f);
			// A 172-pixel square centered at (100, 145) inside the badge's group.
			badge.setPosition(100f, 145f, Align.center);

			icon.setVisible(false);

			// Level 0 shows only the name, in f1_h; any higher level shows the name in the
			// f1_di/f1_zi pair and the description in f2.
			if (gain == 0) {
				f1Di.setVisible(false);
				f1Zi.setVisible(false);
				f2$.setVisible(false);

				f1H.setVisible(true);
				f1H.setText(GameState.prefsStore.achieveNames[i]);
			} else {
				f1Di.setVisible(true);
				f1Zi.setVisible(true);
				f2$.setVisible(true);
				f1H.setVisible(false);
				f1Di.setText(GameState.prefsStore.achieveNames[i]);
				f1Zi.setText(GameState.prefsStore.achieveNames[i]);
				f2$.setText(GameState.prefsStore.achieveTexts[i]);
			}
			final int badgeIndex = i;
			badgeGroups[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first finger counts; a second finger neither locks nor clicks.
					if (pointer > 0)
						return false;
					touchLocked = true;
					SoundManager.getInstance().playButton();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return;
					super.touchUp(event, x, y, pointer, button);
					touchLocked = false;
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Services.eventReporter.trackDailyGift("medal_view");
					red.setVisible(false);
					// Clearing the saved flag keeps the red dot hidden on later visits, because
					// the dot's visibility is set from this flag below.
					GameState.prefsStore.badgeUnShow[badgeIndex] = false;
					BadgePopup popup = new BadgePopup(badgeIndex);
					getStage().addActor(popup);
				}
			});
			red.setVisible(GameState.prefsStore.badgeUnShow[i]);
		}
	}

	public final void setupScrollPane() {
		table = new Table();
		// 初始化ScrollPane
		scrollPane = new ScrollPane(table);
		scrollPane.setSize(480f, ScreenSize.height - 218f);
		// Negating medalGroup's y cancels the group's vertical offset: with a group y of 50, the
		// pane sits at -50 inside it, which is stage y 0.
		scrollPane.setPosition(0f, -medalGroup.getY());

		// One loaded group holds every badge; its children are found by the names badge_0, badge_1
		// and so on, up to badgeCount - 1.
		Group badgeGroup = UiLoader.load("res/badgeGroup.json");
		// 填充列表内容
		badgeGroups = new Group[GameStats.badgeCount];
		for (int i = 0; i < GameStats.badgeCount; i++) {
			badgeGroups[i] = (Group) badgeGroup.findActor("badge_" + i);
		}

		table.add(badgeGroup);
		// An empty 480x100 row below the badges adds scroll room past the last one.
		Actor end = new Actor();
		end.setSize(480f, 100f);
		table.row();
		table.add(end);

		medalGroup.addActor(scrollPane);
		// Sent to the back of medalGroup so the masks, bar and titles draw over the scrolling
		// content.
		scrollPane.toBack();
		scrollPane.updateVisualScroll();

		final float topY = scrollPane.getScrollY();
		// Scroll distance is 30 px when the starting offset is at most 100, otherwise 100 px.
		float scrollY = scrollPane.getScrollY() <= 100f ? 30f : 100f;
		final float finalY = scrollY;
		// Opening nudge: over about a third of a second the scroll eases from topY to topY +
		// finalY along sineOut. At 0.1 s the progress is sineOut(0.3) ≈ 0.45, so a 30 px nudge
		// sits near 13.6 px. act always returns false, so the action stays attached and idles once
		// running is false.
		scrollPane.addAction(new Action() {
			public boolean running = true;
			public float time = 0f;

			@Override
			public boolean act(float delta) {
				if (running) {
					time += delta;
					// Validating first brings the layout and maximum scroll up to date before
					// setScrollY, which clamps to that maximum.
					getScrollPane(MedalScreen.this).validate();
					getScrollPane(MedalScreen.this).setScrollY(topY + finalY * Interpolation.sineOut.apply(Math.min(time * 3f, 1f)));
					// The time cap ends the animation even if clamping keeps the target out of
					// reach; the final set snaps to the target exactly.
					if (getScrollPane(MedalScreen.this).getScrollY() >= topY + finalY || time >= 0.33f) {
						running = false;
						getScrollPane(MedalScreen.this).setScrollY(topY + finalY);
					}
					getScrollPane(MedalScreen.this).updateVisualScroll();
				}
				return false;
			}
		});
	}

	public final void buildLayout() {
		backgroundImage = new Image(Assets.bgSmallRegion);
		getStage().addActor(backgroundImage);
		// The height adds extraHeight so the background also covers the area beyond the base
		// screen height.
		backgroundImage.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
		backgroundImage.setPosition(0, 0);

		// The spine background is added before medalGroup, so it draws behind the layout.
		setupSpineEffect();
		jsonPath = "res/medal_0.json";
		medalGroup = UiLoader.load("res/medal_0.json");
		getStage().addActor(medalGroup);
		// Touches go to children such as the back button and the scroll pane, never to the group
		// itself.
		medalGroup.setTouchable(Touchable.childrenOnly);
		ScreenSize.adapt(medalGroup);

		backButton = medalGroup.findActor("back");
		backButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return false;
				touchLocked = true;
				SoundManager.getInstance().playButton();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;
				super.touchUp(event, x, y, pointer, button);
				touchLocked = false;
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Logs the home-button tap and sets both StartScreen flags before the new
				// StartScreen is built.
				HashMap params = new HashMap<>();
				params.put("page", "main");
				params.put("button", "home");
				Services.analyticsLogger.logBqMap("ui", params);
				Services.eventReporter.trackWarning("home");
				StartScreen.isExiting = true;
				StartScreen.isPaused = true;
				getGame().setScreen(new StartScreen(getGame()));
			}
		});
		barBackground = medalGroup.findActor("barbg");

		titleDiLabel = medalGroup.findActor("title_di");
		titleZiLabel = medalGroup.findActor("title_zi");
		topGroup = (Group) medalGroup.findActor("top");

		maskTop = medalGroup.findActor("mask_top");
		maskBottom = medalGroup.findActor("mask_bottom");

		// The bar, titles, stat group, top mask and back button are pinned to the top edge; the
		// bottom mask alone follows the bottom edge.
		ScreenSize.alignTop(barBackground);
		ScreenSize.alignTop(titleDiLabel);
		ScreenSize.alignTop(titleZiLabel);
		ScreenSize.alignTop(topGroup);
		ScreenSize.alignTop(maskTop);
		ScreenSize.alignTop(backButton);

		ScreenSize.alignBottom(maskBottom);
		zi1Label = (Label) topGroup.findActor("zi_1");
		di1Label = (Label) topGroup.findActor("di_1");
		zi2Label = (Label) topGroup.findActor("zi_2");
		di2Label = (Label) topGroup.findActor("di_2");
		zi3Label = (Label) topGroup.findActor("zi_3");
		di3Label = (Label) topGroup.findActor("di_3");
		zi4Label = (Label) topGroup.findActor("zi_4");
		di4Label = (Label) topGroup.findActor("di_4");
		// Each zi/di pair gets the same text; for example, zi_1 and di_1 both show
		// GameStats.zi1Text.
		zi1Label.setText(GameStats.zi1Text);
		di1Label.setText(GameStats.zi1Text);
		zi2Label.setText(GameStats.zi2Text);
		di2Label.setText(GameStats.zi2Text);
		zi3Label.setText(GameStats.zi3Text);
		di3Label.setText(GameStats.zi3Text);
		zi4Label.setText(GameStats.zi4Text);
		di4Label.setText(GameStats.zi4Text);
	}

	public static ScrollPane getScrollPane(MedalScreen screen) {
		return screen.scrollPane;
	}

	public void setupSpineEffect() {
		// Small models skip the animated background entirely.
		if (GameState.isSmallModel) {
			return;
		}

		spineEffect = new SpineActor(Assets.gameoverBgSpine);
		getStage().addActor(spineEffect);
		spineEffect.setPosition(0.0F, 0.0F);
		spineEffect.reset();
		spineEffect.setVisible(true);
		// Loops "bg" on track 0 at half speed.
		spineEffect.animationState.setTimeScale(0.5f);
		spineEffect.animationState.addAnimation(0, "bg", true, 0.0f);
	}

	@Override
	public void show() {
		super.show();
		Services.adManager.setSoundEnabled(false);
		Gdx.input.setCatchBackKey(true);

		getStage().addListener(new ClickListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Keys are ignored while a button is held.
				if (touchLocked) {
					return false;
				}
				if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
					StartScreen.isPaused = true;
					StartScreen.isExiting = true;
					Services.instance.setScreen(new StartScreen(Services.instance));
				}
				return false;
			}

			@Override
			public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
				Log2.log("touchDown_effect");

				// Small models and held buttons get plain touch handling with no effect.
				if (GameState.isSmallModel) {
					return super.touchDown(event, x, y, pointer, button);
				}

				if (touchLocked) {
					return super.touchDown(event, x, y, pointer, button);
				}

				// Position comes from pointer 0 through Gdx.input rather than from the event's
				// coordinates, and is then converted to stage space.
				Vector2 gamePos = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
				final float clickX = gamePos.x;
				// 翻转Y轴得到舞台坐标
				final float clickY = ScreenSize.height - gamePos.y - ScreenSize.offsetY;

				final SpineActor effect = new SpineActor(Assets.clickSpine);
				getStage().addActor(effect);

				effect.setPosition(clickX, clickY);
				effect.reset();
				effect.setRotation(45f);
				effect.animationState.addAnimation(0, "animation", false, 0.0f);
				effect.toFront();
				// The effect removes itself when its one-shot animation completes, so repeated
				// taps do not pile up actors.
				effect.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
					@Override
					public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry) {
						effect.remove();
						effect.clear();
					}
				});

				// Passes on the converted stage coordinates, not the original x and y.
				return super.touchDown(event, clickX, clickY, pointer, button);
			}
		});

		// Order is required: buildLayout creates medalGroup, setupScrollPane uses it and fills
		// badgeGroups, and refreshBadges reads badgeGroups.
		buildLayout();
		setupScrollPane();
		refreshBadges();
	}
}
