attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
// Maps the drawn position to texture coordinates of the mask (MaskedGroup.screenToUv).
uniform mat3 u_screetouv;

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_maskCoords;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    v_maskCoords = (u_screetouv * vec3(a_position.xy, 1.0)).xy;
    gl_Position = u_projTrans * a_position;
}
