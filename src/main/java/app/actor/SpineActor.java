/*
 * Draws a Spine skeleton as a scene2d actor. act advances the animation state only while visible.
 * draw applies the current animation to the skeleton, places it at the actor position plus
 * offsets, and combines the root bone's setup rotation and scale with the actor's own. It then
 * renders with the actor colour faded by the parent alpha. initialize builds the Spine objects
 * once and must run before any other method, which the constructor ensures.
 */
package app.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineActor extends Actor {
    public com.esotericsoftware.spine.AnimationStateData skeleton;
    public Skeleton skeletonState;
    public com.esotericsoftware.spine.AnimationState animationState;
    public SkeletonRenderer renderer;

    /**
     * Hold the root bone's setup scale and rotation, captured in initialize, so that actor
     * transforms are applied on top of the skeleton's own.
     */
    public float scaleX = 1, scaleY = 1;
    public float rotationOffset = 0.0f;
    public float offsetX = 0.0f, offsetY = 0.0f;
    public boolean enabled = false;
    /**
     * Reused every frame to avoid allocating a colour per draw.
     */
    public Color tint;
    /** Set by a caller when the animation has completed; reset() clears it. */
    public boolean finished;

    public SpineActor(SkeletonData data) {
        tint = new Color();
        initialize(data);
    }

    public void addAnimationListener(com.esotericsoftware.spine.AnimationState.AnimationStateListener l) {
        animationState.addListener(l);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            animationState.update(delta);
        }
    }

    public final void drawSkeleton(Batch batch, float parentAlpha) {
        // The blend functions are saved because the renderer may change them while drawing slots,
        // and later actors expect the batch's previous state.
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        int srcA = batch.getBlendSrcFuncAlpha();
        int dstA = batch.getBlendDstFuncAlpha();
        tint.set(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        skeletonState.setColor(tint);
        // The batch must be a PolygonSpriteBatch, or this cast throws.
        renderer.draw((PolygonSpriteBatch) batch, skeletonState);
        batch.setBlendFunctionSeparate(src, dst, srcA, dstA);
    }

    public float getBoneValue(String boneName) {
        // Returns the duration of the animation found under the given name; the name must match an
        // animation in the skeleton data.
        return skeleton.getSkeletonData().findAnimation(boneName).getDuration();
    }

    public Skeleton getSkeletonState() { return skeletonState; }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        skeletonState.setPosition(getX() + offsetX, getY() + offsetY);
        animationState.apply(skeletonState);
        // For example, a setup root scale of 0.5 with an actor scale of 2 draws at scale 1, and
        // the actor's rotation adds to the setup rotation.
        skeletonState.getRootBone().setRotation(rotationOffset + getRotation());
        skeletonState.getRootBone().setScaleX(getScaleX() * scaleX);
        skeletonState.getRootBone().setScaleY(getScaleY() * scaleY);
        // World transforms must be recomputed after the root bone changes, or the renderer draws
        // the previous frame's pose.
        skeletonState.updateWorldTransform();
        drawSkeleton(batch, parentAlpha);
    }

    public void initialize(SkeletonData data) {
        // The null check makes repeated calls no-ops, so data passed after the first call is
        // ignored.
        if (skeleton == null) {
            skeleton = new com.esotericsoftware.spine.AnimationStateData(data);
            animationState = new com.esotericsoftware.spine.AnimationState(skeleton);
            skeletonState = new Skeleton(data);
            renderer = new SkeletonRenderer();

            scaleX = skeletonState.getRootBone().getScaleX();
            scaleY = skeletonState.getRootBone().getScaleY();
            rotationOffset = skeletonState.getRootBone().getRotation();
        }
    }

    public void setAnimation(int loops, String animationName, boolean infinity) {
        // loops goes to Spine as the track index and infinity as the loop flag.
        animationState.setAnimation(loops, animationName, infinity);
    }

    public void setSkin(String skinName) {
        // An unknown skin name leaves the current skin unchanged instead of failing.
        if (skeletonState.getData().findSkin(skinName) == null) {
            return;
        }
        skeletonState.setSkin(skinName);
        // Slots are reset so that attachments from the new skin show up.
        skeletonState.setSlotsToSetupPose();
    }

    public void setTimeScale(float timeScale) {
        animationState.setTimeScale(timeScale);
    }

    /**
     * Returns the actor to its setup pose with no tracks, listeners or actions, so it can be
     * reused.
     */
    public void reset() {
        skeletonState.setToSetupPose();
        animationState.clearTracks();
        finished = false;
        clearListeners();
        clearActions();
    }
}
