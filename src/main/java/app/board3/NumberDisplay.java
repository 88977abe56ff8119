/*
 * Draws a non-negative integer as digit images in two stacked layers, base digits from
 * digitDrawables[0] and tinted ones from digitDrawables[colorIndex]. setValue rebuilds both layers
 * and lays the digits out right to left at negative x, so the group's position marks the number's
 * right edge. getWidth and getHeight are measured from the placed images, and setAlignedPosition
 * uses them to turn a left or centre anchor into that right-edge position.
 */
package app.board3;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import app.asset.Assets;

public class NumberDisplay extends Group {
    /**
     * Per-digit step used for every digit except the rightmost, which uses its image width
     * instead.
     */
    public static float []DIGIT_WIDTHS={36,30,36,36,36,36,36,36,36,36};
    public int maxDigits = 20;
    public int digitCount = 0;
    public float width = 0;
    public float height = 0;
    public float spacing = 1.5f;
    public Image[] coloredImages;
    public Image[] baseImages;
    public int colorIndex = 0;
    public Group coloredGroup;
    public Group baseGroup;

    // 构造函数：value 要显示的整数，colorIndex 颜色索引
    public NumberDisplay(int value, int colorIndex) {
        coloredImages = new Image[maxDigits];
        baseImages = new Image[maxDigits];
        coloredGroup = new Group();
        baseGroup = new Group();
        this.addActor(coloredGroup);
        this.addActor(baseGroup);
        this.colorIndex = colorIndex;
        setValue(value);
    }

    public void setValue(int value) {
        baseGroup.clearChildren();
        coloredGroup.clearChildren();
        digitCount = 0;
        int temp = value;
        ArrayList<Float> widthList = new ArrayList<Float>();
        // Values outside 0..999999999 print a message and leave digitCount at 0, so nothing is
        // shown and width and height are 0.
        if(value < 0 || value > 999999999) {
            System.out.println("输入超出范围");
        } else if(value == 0) {
            digitCount = 1;
            baseImages[0] = new Image(Assets.digitDrawables[0][0]);
            coloredImages[0] = new Image(Assets.digitDrawables[colorIndex][0]);
            coloredGroup.addActor(coloredImages[0]);
            baseGroup.addActor(baseImages[0]);
            widthList.add(DIGIT_WIDTHS[0]);
        } else {
            // Digits come out units first, so index 0 is the rightmost digit.
            while(temp > 0) {
                int digit = temp % 10;
                baseImages[digitCount] = new Image(Assets.digitDrawables[0][digit]);
                coloredImages[digitCount] = new Image(Assets.digitDrawables[colorIndex][digit]);
                baseGroup.addActor(baseImages[digitCount]);
                coloredGroup.addActor(coloredImages[digitCount]);
                digitCount++;
                widthList.add(DIGIT_WIDTHS[digit]);
                temp /= 10;
            }
        }
        float totalwidth = 0;
        for(int i = 0; i < digitCount; i++) {
            // Example for 120: the digits are 0, 2, 1. The 0 goes at -w, where w is its image
            // width, the 2 at -(w + 37.5) and the 1 at -(w + 69).
            totalwidth -= (i == 0) ? baseImages[i].getWidth() : (widthList.get(i) + spacing);
            baseImages[i].setPosition(totalwidth, 0);
            coloredImages[i].setPosition(totalwidth, 0);
        }
        // Base digits draw above the coloured ones.
        baseGroup.toFront();
        coloredGroup.toBack();
    }

    public void setAlignedPosition(float x, float y, BlockType align) {
        if(align == BlockType.left) {
            // Digits lie left of the group origin, so shifting right by the scaled width puts the
            // leftmost digit at x. center uses half the width, and center_center also lowers y by
            // half the scaled height so the digits straddle y. Other values leave the position
            // unchanged.
            setPosition(x + getWidth() *getScaleX(), y);
        } else if(align == BlockType.center) {
            setPosition(x + getWidth() / 2*getScaleX(), y);
        } else if(align == BlockType.center_center) {
            setPosition(x + getWidth() / 2*getScaleX(), y - getHeight() / 2*getScaleY());
        }
    }

    public void setCenteredPosition(float x, float y) {
        setAlignedPosition(x, y, BlockType.center);
    }

    @Override
    public void clear() {
        baseImages = null;
        super.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public float getHeight() {
        this.height = 0;
        if(digitCount > 0) {
            height = baseImages[0].getHeight();
        }
        return height;
    }

    @Override
    public float getWidth() {
        this.width = 0;
        if(digitCount > 0) {
            // The last-placed digit is the leftmost one, so its negated x spans the whole number.
            this.width = -baseImages[digitCount - 1].getX();
        }
        return width;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }
}
