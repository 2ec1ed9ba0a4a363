// Textured mesh lit by one point light (u_AmbientLightPosition, world space).
uniform mat4 u_MVPMatrix;
uniform mat4 u_ModelMatrix;
uniform vec3 u_AmbientLightPosition;

attribute vec4 a_Position;
attribute vec3 a_Normal;        // tiny and unnormalized (pre-scaled with the mesh)
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;
varying vec3 v_Normal;          // world-space unit normal
varying vec3 v_ToLight;         // vertex-to-light vector, rescaled (see below)

void main() {
    vec3 worldPos = vec3(u_ModelMatrix * a_Position);
    v_Normal = normalize(vec3(u_ModelMatrix * vec4(a_Normal, 0.0)));
    // World coordinates are tiny; divide by a per-mesh constant (light distance to the
    // mesh origin) so the vector stays linear across the triangle and in mediump range.
    float meshDist = max(length(u_AmbientLightPosition - u_ModelMatrix[3].xyz), 1e-6);
    v_ToLight = (u_AmbientLightPosition - worldPos) / meshDist;
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}
