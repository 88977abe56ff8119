#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_maskCoords;

uniform sampler2D u_texture;
// The mask: the texture MaskedGroup binds to unit 1.
uniform sampler2D u_mask;
uniform vec4 border_color;

// Each child is drawn through the mask picture: its pixels take the picture's colour where they
// lie, tinted by border_color (whose alpha is the group's).
void main() {
    vec4 texel = v_color * texture2D(u_texture, v_texCoords);
    vec4 mask = texture2D(u_mask, v_maskCoords);
    gl_FragColor = texel * mask * border_color;
}
