/*
 * Draws its children through a mask shader that samples a texture bound to unit 1. The shader is
 * loaded once for the class. setRegion must run before the first draw, since it sets the texture
 * and builds the matrix from texture coordinates to local space. Each draw adds the group's world
 * transform, inverts the result and passes it to the shader as a mapping from screen to texture
 * coordinates.
 */
package app.board2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.core.AppContext;

public class MaskedGroup extends Group {
    public static ShaderProgram maskShader;

    public Texture texture;
    public Matrix3 uvTransform;

    public Matrix3 maskTransform;
    public Matrix3 localTransform;
    public Affine2 worldTransform;
    public Matrix3 screenToUv;

    public Color borderColor = new Color(1,1,1,1);

    static {
        if(!AppContext.getAssetManager().isLoaded("shader/groupmask/mask2.vert",ShaderProgram.class)) {
            AppContext.getAssetManager().load("shader/groupmask/mask2.vert",ShaderProgram.class);
            AppContext.getAssetManager().finishLoading();
        }
        maskShader = (ShaderProgram)AppContext.getAssetManager().get("shader/groupmask/mask2.vert");
    }

    public MaskedGroup() {
        super();
        // With pedantic off, setting a uniform the shader lacks does not throw.
        ShaderProgram.pedantic = false;
        maskShader.begin();
        // The mask sampler reads texture unit 1, where draw binds the mask texture.
        maskShader.setUniformi("u_mask", 1);
        maskShader.end();
    }

    public void setRegion(TextureRegion region, boolean sizingFromRegion) {
        texture = region.getTexture();

        if (sizingFromRegion) {
            setSize(region.getRegionWidth(), region.getRegionHeight());
        }

        // 计算缩放&平移矩阵（将纹理坐标映射到本地坐标）
        float w = getWidth();
        float h = getHeight();
        float u2 = region.getU2();
        float u1 = region.getU();
        float v2 = region.getV2();
        float v1 = region.getV();

        uvTransform = new Matrix3();
        // Column-major: val[0] and val[6] give x = w*(u-u1)/(u2-u1), so u 0..1 across a 424-wide
        // group becomes x 0..424.
        uvTransform.val[0] = w / (u2 - u1);
        uvTransform.val[3] = 0;
        uvTransform.val[6] = w * u1 / (u1 - u2);
        uvTransform.val[1] = 0;
        // The v row is flipped: with v1 0, v2 1 and h 530, v 0 maps to y 530 and v 1 to y 0.
        uvTransform.val[4] = h / (v1 - v2);
        uvTransform.val[7] = h * v2 / (v2 - v1);
        uvTransform.val[2] = 0;
        uvTransform.val[5] = 0;
        uvTransform.val[8] = 1;

        maskTransform = new Matrix3();
        localTransform = new Matrix3();
        worldTransform = new Affine2();
        screenToUv = new Matrix3();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Matrix4 t = computeTransform();
        applyTransform(batch, t);

        worldTransform.set(t);
        localTransform.set(worldTransform);
        // mulLeft puts the local transform after the uv transform, taking texture coordinates to
        // world space.
        maskTransform.set(uvTransform).mulLeft(localTransform);

        // 屏幕坐标转换到0-1
        screenToUv.set(maskTransform).inv();

        batch.setShader(maskShader);
        // The mask goes to unit 1, then unit 0 is made active again so the batch's own texture
        // binds to unit 0.
        texture.bind(1);

        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        // The border uses the group's own alpha with the set border colour.
        maskShader.setUniformf("border_color",new Color(borderColor.r,borderColor.g,borderColor.b,getColor().a));

        maskShader.setUniformMatrix("u_screetouv", screenToUv);
        drawChildren(batch, parentAlpha);

        // Returns the batch to its default shader before the transform is reset for sibling
        // actors.
        batch.setShader(null);
        resetTransform(batch);
    }
}
