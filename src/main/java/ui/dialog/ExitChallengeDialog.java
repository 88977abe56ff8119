/*
 * Confirmation dialog for leaving a challenge: it pops in from zero height and, on its first
 * frame, wires three buttons found by name. Close and no only remove the dialog, while yes
 * switches to a new menu screen when level is 0 and to a new game screen otherwise. Each click is
 * reported to the event reporter under its own quest key.
 */
package ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.screen.MenuScreen;
import app.solver.GameConfig;
import app.service.Services;
import input.ButtonListener;
import anim.Animations;
import screens.GameScreen;

public class ExitChallengeDialog extends BaseDialog {
    public ExitChallengeDialog() {
        setSize(480, 800);

        Actor actor = loadLayout("cocos/dialog/exitChallengeDialog.json");
        addActor(actor);
        actor.setOrigin(1);
        // Starts at zero height and grows to full size around its centre over 0.15 s.
        actor.setScale(1, 0);
        actor.addAction(Actions.scaleTo(1, 1, 0.15F));
    }

    @Override
    public void onShow() {
        super.onShow();
        Actor actor = Animations.findWithTouchable(this, "btn_close", Touchable.enabled);
        actor.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                Services.eventReporter.trackQuest("daily_exit_close");
                // Removing the dialog leaves the current screen and challenge as they are.
                ExitChallengeDialog.this.remove();
            }
        });
        actor = Animations.findWithTouchable(this, "btn_no", Touchable.enabled);
        actor.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                Services.eventReporter.trackQuest("daily_exit_no");
                ExitChallengeDialog.this.remove();
            }
        });
        actor = Animations.findWithTouchable(this, "btn_yes", Touchable.enabled);
        actor.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                Services.eventReporter.trackQuest("daily_exit_yes");
                // Level 0 opens a fresh menu screen, any other level a fresh game screen; this
                // dialog is not removed on this path.
                if(GameConfig.level == 0)
                    Services.instance.setScreen(new MenuScreen(Services.instance));
                else {
                    Services.instance.setScreen(new GameScreen(Services.instance));
                }
            }
        });
    }
}
