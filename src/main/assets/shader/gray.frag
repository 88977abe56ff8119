#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

// Draws the texture in greyscale (luminance), keeping the batch colour's alpha.
void main() {
    vec4 texel = texture2D(u_texture, v_texCoords);
    float grey = dot(texel.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(grey), texel.a * v_color.a);
}
