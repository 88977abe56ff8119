package app.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.m_2;
import com.esotericsoftware.spine.o_2;
import com.esotericsoftware.spine.q_2;

public class SpineActor extends Actor {
    public com.esotericsoftware.spine.c_2 skeleton;
    public m_2 skeletonState;
    public com.esotericsoftware.spine.b_2 animationState;
    public q_2 renderer;

    public float scaleX = 1, scaleY = 1;
    public float rotationOffset = 0.0f;
    public float offsetX = 0.0f, offsetY = 0.0f;
    public boolean enabled = false;
    public Color tint;

    public SpineActor(o_2 data) {
        tint = new Color();
        initialize(data);
    }

    public void addAnimationListener(com.esotericsoftware.spine.b_2.d_2 l) {
        animationState.c(l);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The animation advances only while the actor is visible.
        if (isVisible()) {
            animationState.t(delta);
        }
    }

    public final void drawSkeleton(Batch batch, float parentAlpha) {
        // These four batch values are read before rendering and passed back afterwards, so the
        // skeleton draw leaves the batch as it found it.
        int src = batch.K();
        int dst = batch.C();
        int srcA = batch.S();
        int dstA = batch.J();
        // The fourth color component is scaled by parentAlpha: 0.5 under a parent at 0.8 gives
        // 0.4.
        tint.g(getColor().a, getColor().b, getColor().c, getColor().d * parentAlpha);
        skeletonState.l(tint);
        renderer.b((PolygonSpriteBatch) batch, skeletonState);
        batch.D(src, dst, srcA, dstA);
    }

    public float getBoneValue(String boneName) {
        return skeleton.b().a(boneName).c();
    }

    public m_2 getSkeletonState() { return skeletonState; }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The skeleton follows the actor position, shifted by the fixed offsets.
        skeletonState.m(getX() + offsetX, getY() + offsetY);
        animationState.e(skeletonState);
        // The actor's rotation is added to the base rotation, and its scale multiplies the base
        // scale read at initialize.
        skeletonState.g().q(rotationOffset + getRotation());
        skeletonState.g().r(getScaleX() * scaleX);
        skeletonState.g().s(getScaleY() * scaleY);
        skeletonState.z();
        drawSkeleton(batch, parentAlpha);
    }

    public void initialize(o_2 data) {
        // This runs only once. Later calls with other data change nothing.
        if (skeleton == null) {
            skeleton = new com.esotericsoftware.spine.c_2(data);
            animationState = new com.esotericsoftware.spine.b_2(skeleton);
            skeletonState = new m_2(data);
            renderer = new q_2();

            // The base transform is captured here so draw can combine it with the actor's own each
            // frame.
            scaleX = skeletonState.g().g();
            scaleY = skeletonState.g().h();
            rotationOffset = skeletonState.g().f();
        }
    }

    public void setAnimation(int loops, String animationName, boolean infinity) {
        animationState.p(loops, animationName, infinity);
    }

    public void setSkin(String skinName) {
        // An unknown skin name leaves the current skin in place.
        if (skeletonState.f().f(skinName) == null) {
            return;
        }
        skeletonState.o(skinName);
        skeletonState.p();
    }

    public void setTimeScale(float timeScale) {
        animationState.r(timeScale);
    }

    /**
     * Besides the skeleton and animation, this also drops the actor's listeners and actions.
     */
    public void reset() {
        skeletonState.q();
        animationState.j();
        clearListeners();
        clearActions();
    }
}
