// Texture tinted by the mesh colour (a brightness factor, may exceed 1), diffuse plus ambient light.
precision mediump float;

uniform sampler2D u_Texture;
uniform vec4 u_MeshColor;

varying vec2 v_TexCoordinate;
varying vec3 v_Normal;
varying vec3 v_ToLight;

void main() {
    float diffuse = max(dot(normalize(v_Normal), normalize(v_ToLight)), 0.0);
    float light = 0.35 + 0.65 * diffuse;   // ambient keeps the unlit side visible
    vec4 texel = texture2D(u_Texture, v_TexCoordinate);
    gl_FragColor = vec4(clamp(texel.rgb * u_MeshColor.rgb * light, 0.0, 1.0), texel.a);
}
