/*
 * Shows the level goal as a popup that scales in with a target animation. It shows either the
 * score to reach (level type 1) or the count of each required block type (type 2). Each goal unit
 * then flies up to its matching slot in the game stage's top panel and plays an effect there. The
 * constructor removes any earlier dialog held in the static current, and remove or clear set
 * current back to null. While the dialog shows, GameScreen.exiting is true and input goes to the
 * secondary processor. dismissCurrent, run through scheduleHide 2.4 seconds in, undoes both.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zd.editor.LevelModel;

import app.actor.SpineActor;
import app.activity.ActivityEventManager;
import app.asset.Assets;
import app.game2.GameStage;
import display.ScreenSize;
import layout.UiLoader;
import screens.GameScreen;
import app.service.Services;
import ui.dialog.BaseDialog;

public class AimDialog extends BaseDialog {

   /**
    * Most recently constructed dialog, or null once it has been removed or cleared; dismissCurrent
    * acts on it.
    */
   public static AimDialog current;
   
   public SpineActor targetAnimation;
   public Label numLabel;
   public Group[] blockUnits;
   public String jsonPath = "res/aim.json";
   
   public Group content;
   
   /**
    * The constructor overwrites both values with 0.9 and 0.2 seconds before addScoreDisplay reads
    * them, so those are the timings the units use.
    */
   public float actionDelay = 1.5f;
   public float animDuration = 0.3f;
   
   /**
    * Removes whichever dialog is current and restores game input; the exiting flag and primary
    * processor are reset even when current is null.
    */
   public static void dismissCurrent(){
     if (current != null) {
       current.remove();
     }
     GameScreen.exiting = false;
     Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
   }
   
   public AimDialog() {

     overlay.setColor(1, 1, 1, 0.7f);
     actionDelay = 0.9f;
     animDuration = 0.2f;
     
     // A 480x800 layout is centred (align 1) at x 240 and at mid screen height, with its origin at
     // the centre so scaling pivots there.
     setSize(480, 800);
     setPosition(240, ScreenSize.height / 2.0f, 1);
     setOrigin(1);
     
     //load the ui
     addActor(content = UiLoader.load(jsonPath));
     content.setOrigin(1);
     // The loaded layout pops in from zero scale to full size over 0.2 seconds.
     content.setScale(0);
     content.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sineOut));
     
     // Evicting the old dialog must come before current = this, because its remove() resets
     // current to null.
     if (current != null) {
        current.remove();
     }
     
     current = this;
     GameScreen.exiting = true;
     
     setupScene();
  }
   
   /**
    * addScoreDisplay runs first so that the target animation added afterwards can be sent behind
    * the goal units with toBack.
    */
   private void setupScene(){
     final AimDialog dialog = this;
     
     addScoreDisplay();
     
     targetAnimation = new SpineActor(Assets.tanchuangSpine);
     content.addActor(targetAnimation);
     targetAnimation.setSkin("target");
     targetAnimation.setAnimation(0, "animation2", false);
     targetAnimation.setPosition(240, 440);
     
     content.findActor("popups_bg").setVisible(false);
     
     targetAnimation.toBack();
     
     // Input stays on the secondary processor while the dialog shows; dismissCurrent switches it
     // back to primary.
     Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
     
     // The hide comes after every flight ends: even with seven block types the last one lands at
     // 0.9 + 0.3 + 0.2 = 1.4 seconds.
     content.addAction(Actions.sequence(
           Actions.delay(2.4f),
           Actions.run(()->{dialog.scheduleHide();}))
           );
  }
   
   /**
    * Adds goal units for the current level model; any type other than 1 or 2 adds nothing and
    * leaves numLabel and blockUnits null. Each unit waits actionDelay, hides the dialog chrome,
    * shrinks to 0.75 while flying to its top-panel slot over animDuration, turns invisible
    * instantly and then starts its landing effect.
    */
   public final void addScoreDisplay(){
     LevelModel levelModel = GameStage.instance.levelModel;
     final AimDialog dialog = this;
     if (levelModel.type == 1){
       
       Group unit = UiLoader.load("res/aim_score_unit.json");
       content.addActor(unit);
       unit.setPosition(240, 415, 1);
       
       unit.findActor("bg").setVisible(false);
       
       numLabel = (Label)unit.findActor("num");
       numLabel.setText(GameStage.instance.levelModel.num);
       // A number starting with 1 is nudged two pixels left.
       if (numLabel.getText().charAt(0)=='1'){
         numLabel.setX(numLabel.getX()-2);
       }
       
       //動畫
       SpineActor animation = new SpineActor(Assets.sparkleSpine2);
       unit.addActor(animation);
       animation.setSkin("default");
       animation.setAnimation(0, "score", false);
       animation.setPosition(50, 50);
       animation.setZIndex(0);
        
       // The flight target is in the dialog's coordinates: the top panel's y is added and the
       // dialog's own y subtracted, with 225 and 50 as fixed offsets from the score group.
       float x = GameStage.instance.topPanel.topScoreGroup.getX()+225f;
       float y = GameStage.instance.topPanel.topScoreGroup.getY()+50+GameStage.instance.topPanel.getY()-getY();
       
       unit.setOrigin(1);
       unit.addAction(Actions.sequence(
           Actions.delay(actionDelay),
           Actions.run(()->{dialog.hideChrome();}),
           Actions.parallel(
             Actions.scaleTo(0.75f, 0.75f, animDuration, Interpolation.sineIn),
             Actions.moveToAligned(x, y, 1, animDuration, Interpolation.sineIn)
           ),
           Actions.fadeOut(0),
           Actions.run(()-> {dialog.showAnimation(x, y);})
           )
           );
     
     }else if (levelModel.type == 2){
       // The layout file is picked by the value countPositive returns for aim_block. For example,
       // 3 loads res/aim_spblock_3.json, which must contain unit1 through unit3.
       Group unit = UiLoader.load("res/aim_spblock_"
       +ActivityEventManager.countPositive(levelModel.aim_block)+".json");
       content.addActor(unit);
       unit.setPosition(240, 435, 1);
       
       // blockUnits is indexed by block type 0 to 6, not by layout slot, and types with a zero
       // count keep a null entry. k numbers the layout slots in order of the non-zero types, and n
       // staggers their flights. For example, aim_block {0,5,0,3,0,0,0} puts type 1 in unit1 with
       // no extra delay and type 3 in unit2 after 0.05 seconds.
       blockUnits = new Group[7];
       int k = 1;
       int n = 0;
       for(int i = 0; i < 7; i++){
         if (GameStage.instance.levelModel.aim_block[i] != 0){
           
           //find the unit to play animation  
           blockUnits[i] = (Group)unit.findActor("unit"+(k));
           k++;
           
           Label num_di = (Label)blockUnits[i].findActor("num_di");
           Label num_zi = (Label)blockUnits[i].findActor("num_zi");
           Image icon = (Image)blockUnits[i].findActor("icon");
           icon.setVisible(false);
           int count = GameStage.instance.levelModel.aim_block[i];
           num_di.setText(count);
           num_zi.setText(count);
           num_di.setVisible(true);
           num_zi.setVisible(true);
           
           //colored gem animation
           String gemName = "gem"+(i+1);
           SpineActor animation = new SpineActor(Assets.sparkleSpine2);
           blockUnits[i].addActor(animation);
           animation.setSkin("default");
           animation.setAnimation(0, gemName, false);
           animation.setPosition(50, 50);
           animation.setZIndex(0);
           
           float x = GameStage.instance.topPanel.unitGroups[i].getX()+GameStage.instance.topPanel.spBlockGroup.getX();
           // The target comes from the matching top-panel unit group; y also subtracts the spblock
           // layout's own y, because block units are its children, and adds a 10 pixel lift.
           float y = 10+(GameStage.instance.topPanel.unitGroups[i].getY()+GameStage.instance.topPanel.spBlockGroup.getY()+GameStage.instance.topPanel.getY()-getY()-unit.getY());
          
           blockUnits[i].setOrigin(1);
          
           // This copy of the loop index is needed because the lambda can only capture an
           // effectively final variable.
           final int j = i;
           blockUnits[i].addAction(Actions.sequence(
                 Actions.delay(actionDelay),
                 Actions.run(()->{dialog.hideLabels(num_di, num_zi);}),
                 Actions.delay(n*0.05f),
                 Actions.parallel(
                     Actions.scaleTo(0.75f, 0.75f, animDuration, Interpolation.sineIn),
                     Actions.moveTo(x, y, animDuration, Interpolation.sineIn)
                  ),
                  Actions.fadeOut(0),
                  Actions.run(()-> {dialog.animateGem(unit, j, x, y);})
                 ));
             
           n++;
         }
       }
     }
   }
   
   /**
    * Passes a run of dismissCurrent to BaseDialog's hideThenRun, so teardown and the input switch
    * go through that call.
    */
   public final void scheduleHide(){
     final AimDialog dialog = this;
     dialog.hideThenRun(Actions.run(() -> dismissCurrent()));
   }
   
   /**
    * Hides everything except the flying score unit: the overlay, background, title and target
    * animation.
    */
   public final void hideChrome(){
     overlay.setVisible(false);
     content.findActor("popups_bg").setVisible(false);
     content.findActor("title_di").setVisible(false);
     content.findActor("title_zi").setVisible(false);
     targetAnimation.setVisible(false);
   }
   
   /**
    * Landing effect for the score goal: a short vibration, then a one-shot clip at the flight
    * target inside content.
    */
   public final void showAnimation(float x, float y){
      Services.activity.vibrate(50, 0.2f);
      SpineActor animation = new SpineActor(Assets.fk3Spine);
      content.addActor(animation);
      animation.setSkin("default");
      animation.setAnimation(0, "animation", false);
      animation.setPosition(x, y);
   }
   
   /**
    * Both removal paths clear current, so dismissCurrent does not act on this dialog once it is
    * detached.
    */
   @Override
   public void clear () {
      super.clear();
      
      current = null;
   }
   
   @Override
   public boolean remove () {
       current = null;
       return super.remove();
   }
   
   /**
    * Does the same hiding as hideChrome plus the flying unit's own count labels; each block unit
    * calls it, so the same hides repeat once per block type.
    */
   public final void hideLabels(Label numDi, Label numZi) {
     overlay.setVisible(false); 
     numDi.setVisible(false);
     numZi.setVisible(false);
     content.findActor("popups_bg").setVisible(false);
     content.findActor("title_di").setVisible(false);
     content.findActor("title_zi").setVisible(false);
     targetAnimation.setVisible(false);
   }
   
   /**
    * Landing effect for block type order: a vibration, and a one-shot clip added to the spblock
    * layout 50 pixels right of and above the flight target, which AimAnimationListener removes on
    * completion. It also pulses the matching top-panel icon.
    */
   public final void animateGem(Group unit, int order, float x, float y) {
     Services.activity.vibrate(50, 0.2f);
      SpineActor animation = new SpineActor(Assets.fkSpine);
      unit.addActor(animation);
      
      // Maps the 0-based index to ids 11 to 17 and then to clip names; for example, order 2 gives
      // 13 and the clip hong, and any other id falls back to lan2.
      int gemId = order + 11;
      String gemName;
      switch(gemId){
        case 11:
          gemName = "huang";
          break;
        case 12:
          gemName = "cheng";
          break;
        case 13:
          gemName = "hong";
          break;
        case 14:
          gemName = "zi";
          break;
        case 15:
          gemName = "lan2";
          break;
        case 16:
          gemName = "lan";
          break;
        case 17:
          gemName = "lv";
          break;
        default:
          gemName = "lan2";
      }
      
      animation.setSkin("default");
      animation.setAnimation(0, gemName, false);
      animation.setPosition(x+50, y+50);
      animation.animationState.addListener(new AimAnimationListener(this, animation));
      
      //then grows big and shrinks back
      GameStage.instance.topPanel.unitGroups[order].findActor("icon").setOrigin(1);
      // Clearing first restarts the pulse on the icon instead of stacking scale actions, and
      // origin 1 makes it scale about its centre.
      GameStage.instance.topPanel.unitGroups[order].findActor("icon").clearActions();
      GameStage.instance.topPanel.unitGroups[order].findActor("icon").addAction(Actions.sequence(
            Actions.scaleTo(1.3f, 1.3f, 0.15f, Interpolation.sineOut),
            Actions.scaleTo(1f, 1f, 0.15f, Interpolation.sineIn))
      );
  }
}
