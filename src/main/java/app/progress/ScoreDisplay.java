/*
 * Loads a score widget from res/score_show.json and keeps five digit label and background pairs,
 * which selectDigit shows one at a time. selectDigit switches the visible pair and copies the
 * stored score into it. setScore writes the score into the level label and into the current pair.
 */
package app.progress;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import layout.UiLoader;

public class ScoreDisplay extends Group {
    public Group scoreRoot;
    public int digitIndex;
    public Group numberGroup;
    public Label levelLabel;
    public int score;
    /**
     * Filled by looking up di_0 to di_4 and score_0 to score_4 in the layout. Each of these names
     * must exist there for selectDigit and setScore to work.
     */
    public Label[] digitLabels;
    public Image[] digitBgs;

    public ScoreDisplay() {
        digitIndex = 0;
        score = 0;
        scoreRoot = UiLoader.load("res/score_show.json");
        addActor(scoreRoot);
        setSize(scoreRoot.getWidth(), scoreRoot.getHeight());

        // 数字组 "scoreNum"
        numberGroup = (Group) scoreRoot.findActor("scoreNum");
        levelLabel = (Label) scoreRoot.findActor("zi");

        int maxDigits = 5;
        digitLabels = new Label[maxDigits];
        digitBgs = new Image[maxDigits];
        for (int i = 0; i < maxDigits; i++) {
            digitLabels[i] = (Label) scoreRoot.findActor("di_" + i);
            digitBgs[i] = (Image) scoreRoot.findActor("score_" + i);

        }

    }

    /**
     * Hides the pair at the old digitIndex before showing the new one, and digit must be 0 to 4.
     * For example, selectDigit(2) from index 0 hides di_0 and score_0, shows di_2 and score_2, and
     * sets di_2's text to the current score.
     */
    public void selectDigit(int digit) {

        digitLabels[digitIndex].setVisible(false);
        digitBgs[digitIndex].setVisible(false);
        digitIndex = digit;

        digitLabels[digitIndex].setVisible(true);
        digitBgs[digitIndex].setVisible(true);

        digitLabels[digitIndex].setText(score);

    }



    // 设置分数
    public void setScore(int value) {
        this.score = value;
        // The pairs that are not selected keep their old text until selectDigit refreshes them.
        levelLabel.setText(value);
        digitLabels[digitIndex].setText(value);

    }

}
