/*
 * Turns a mesh stored as rows of short integers into direct float buffers for OpenGL ES 2.0 vertex
 * attributes. createArrays scales the rows gathered in the two container lists and joins them into
 * flat arrays. The static preTurn and preScale may then edit positions and normals in place.
 * createFloatBuffers then expands each face into unindexed per-vertex data and drops the rest, and
 * the pass methods bind the resulting buffers to shader attributes at draw time.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class Mesh {

	/**
	 * One row of per-vertex data: type 0 is a position, 1 a normal and 2 a texture coordinate, and
	 * createArrays skips any other type.
	 */
	public class ShortContainer {
		public int type;
		public short[] val;
	}

	public class TriangleContainer {
		public short[] val;
	}

	/**
	 * A copy, so changing this mesh's color leaves the shared constant untouched.
	 */
	public float color[]=Arrays.copyOf(MyColors.WHITE, 4);
	public Buffer mVertexCoords;
	public FloatBuffer mTextureCoords;
    public Buffer mNormalCoords;
	public int texture;
	public float containersScale=1;
    public float modelVertices[];

    public float normalVertices[];

    public float textureVertices[];
    public int triangles[];
    public ArrayList<ShortContainer> containers = new ArrayList<ShortContainer>();
    public ArrayList<TriangleContainer> trianglesContainers = new ArrayList<TriangleContainer>();

	public Mesh() {
	}
	
	
	public void setTexture(int texture){
		this.texture=texture;
	}
	
	
	/**
	 * Sums lengths per type first to size each array exactly, then copies at running offsets, so
	 * rows keep their list order and face index k names the k-th row of its type.
	 */
	public void createArrays(){
		
		int trianglesSize=0;
		for( TriangleContainer c : trianglesContainers){
			trianglesSize+=c.val.length;
		}
		int modelSize=0;
		int normalSize=0;
		int textureSize=0;
		for( ShortContainer c : containers){
			
			switch(c.type){
			
			case 0:
				modelSize+=c.val.length;
				break;
			case 1:
				normalSize+=c.val.length;
				break;
			case 2:
				textureSize+=c.val.length;
				break;
			}
		}
		triangles= new int[trianglesSize];
		modelVertices= new float[modelSize];
		normalVertices= new float[normalSize];
		textureVertices= new float[textureSize];
		
		int offsetVertices=0;
		int offsetNormals=0;
		int offsetTextures=0;
		
		for( ShortContainer c : containers){
			switch(c.type){
			
			case 0:
				for(int i=0; i<c.val.length; i++){
					// Example: a stored 512 with containersScale 256 becomes 2.0.
					modelVertices[offsetVertices+i]=c.val[i]/containersScale;
				}
				offsetVertices+=c.val.length;
				break;
			case 1:
				for(int i=0; i<c.val.length; i++){
					normalVertices[offsetNormals+i]=c.val[i]/containersScale;
				}
				offsetNormals+=c.val.length;
				break;
			case 2:
				for(int i=0; i<c.val.length; i++){
					// Texture values use a fixed divisor, so 512 becomes 0.5 whatever
					// containersScale is.
					textureVertices[offsetTextures+i]=c.val[i]/1024f;
				}
				offsetTextures+=c.val.length;
				break;
			}
		}
		
		int offsetTriangles=0;

		for(TriangleContainer c : trianglesContainers) {
			for (int i = 0; i < c.val.length; i++) {
				triangles[offsetTriangles + i] = c.val[i];
			}
			offsetTriangles += c.val.length;
		}
	}

	 /**
	  * Gives every face corner its own copy of position, normal and texture, so drawing needs no
	  * index buffer; an index is multiplied by 3 or 2 to reach its floats, so position index 5
	  * reads floats 15 to 17.
	  */
	 public void createFloatBuffers(){
	    	 
	    	 // Nine indices per face yield nine position floats, so triangles.length floats fit
	    	 // exactly, as they do for normals; texture takes 6 floats per face, hence the 2/3, so
	    	 // 4 faces need 36, 36 and 24 floats.
	    	 Buffer vertexBuffer = ByteBuffer.allocateDirect(triangles.length * Float.SIZE / Byte.SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    	 
	    	 Buffer textureBuffer = ByteBuffer.allocateDirect(	triangles.length*2/3 * Float.SIZE / Byte.SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();

	    	 Buffer normalsBuffer = ByteBuffer.allocateDirect(	triangles.length * Float.SIZE / Byte.SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();

			// each face holds 9 indices: 3 vertex, 3 normal and 3 texture indices
			for( int i=0; i<triangles.length/9; i++ ){
				((FloatBuffer)vertexBuffer).put(Arrays.copyOfRange(modelVertices,3*triangles[9*i],3*triangles[9*i]+3));
				((FloatBuffer)vertexBuffer).put(Arrays.copyOfRange(modelVertices,3*triangles[9*i+1],3*triangles[9*i+1]+3));
				((FloatBuffer)vertexBuffer).put(Arrays.copyOfRange(modelVertices,3*triangles[9*i+2],3*triangles[9*i+2]+3));

				((FloatBuffer)normalsBuffer).put(Arrays.copyOfRange(normalVertices,3*triangles[9*i+3],3*triangles[9*i+3]+3));
				((FloatBuffer)normalsBuffer).put(Arrays.copyOfRange(normalVertices,3*triangles[9*i+4],3*triangles[9*i+4]+3));
				((FloatBuffer)normalsBuffer).put(Arrays.copyOfRange(normalVertices,3*triangles[9*i+5],3*triangles[9*i+5]+3));

				((FloatBuffer)textureBuffer).put(Arrays.copyOfRange(textureVertices,2*triangles[9*i+6],2*triangles[9*i+6]+2));
				((FloatBuffer)textureBuffer).put(Arrays.copyOfRange(textureVertices,2*triangles[9*i+7],2*triangles[9*i+7]+2));
				((FloatBuffer)textureBuffer).put(Arrays.copyOfRange(textureVertices,2*triangles[9*i+8],2*triangles[9*i+8]+2));

			}
			// Rewinds after the puts, since GL reads attribute data from the current position.
			vertexBuffer.position(0);
			textureBuffer.position(0);
		normalsBuffer.position(0);

			// From here the arrays and lists are null, so createArrays, preTurn and preScale
			// cannot run on this mesh again.
			triangles=null;
			modelVertices=null;
			textureVertices=null;
			normalVertices=null;
			containers.clear();
			containers=null;
			trianglesContainers.clear();
			trianglesContainers=null;

			mVertexCoords=vertexBuffer;
			mTextureCoords=(FloatBuffer)textureBuffer;
		mNormalCoords=normalsBuffer;
	    };

	/**
	 * Rotates each xyz triple in place about axis (x, y, z) using the quaternion built from
	 * angle/2; a pure rotation needs a unit axis, and the array length must be a multiple of 3.
	 * The matrix is the transpose of the usual form, so the turn is reversed: angle π/2 about z
	 * maps (1,0,0) to (0,-1,0).
	 */
	static public void rotation3D(float vertices[], double angle, int x, int y, int z){
		for( int i=0;i<vertices.length;i+=3){
			float x0,y0,z0;
			x0=vertices[i];
			y0=vertices[i+1];
			z0=vertices[i+2];

			double q0,q1,q2,q3;
			q0= Math.cos(angle/2);
			q1= x * Math.sin(angle/2);
			q2= y * Math.sin(angle/2);
			q3= z * Math.sin(angle/2);

			vertices[i]=(float)((1 -2*q2*q2 -2*q3*q3)* x0 +2*(q1*q2 +q0*q3)*y0 +2*(q1*q3 -q0*q2)*z0);
			vertices[i+1]=(float)(2*(q1*q2 -q0*q3)*x0 +(1 -2*q1*q1 -2*q3*q3)*y0 +2*(q2*q3 +q0*q1)*z0);
			vertices[i+2]=(float)(2*(q1*q3 +q0*q2)*x0 +2*(q2*q3 -q0*q1)*y0 +(1 -2*q1*q1 -2*q2*q2)*z0);
		}
	}

	/**
	 * Turns about x, then y, then z by degrees that are negated, which with that reversal makes a
	 * z of 90 map (1,0,0) to (0,1,0); normals get the same turns. Must run after createArrays and
	 * before createFloatBuffers.
	 */
	static public void preTurn(Mesh mesh, float x, float y, float z){

		rotation3D(mesh.modelVertices, Math.toRadians(-x), 1, 0, 0);
		rotation3D(mesh.modelVertices, Math.toRadians(-y), 0, 1, 0);
		rotation3D(mesh.modelVertices, Math.toRadians(-z), 0, 0, 1);

		rotation3D(mesh.normalVertices, Math.toRadians(-x), 1, 0, 0);
		rotation3D(mesh.normalVertices, Math.toRadians(-y), 0, 1, 0);
		rotation3D(mesh.normalVertices, Math.toRadians(-z), 0, 0, 1);

	}

	/**
	 * Multiplies each axis of positions and normals by its factor, so {2, 1, 1} doubles x only;
	 * the same ordering rule as preTurn applies.
	 */
	static public void preScale(Mesh mesh, float[] scaleFactors){
		for(int i=0;i<mesh.modelVertices.length ;i+=3){
			mesh.modelVertices[i]=mesh.modelVertices[i]*scaleFactors[0];
			mesh.modelVertices[i+1]=mesh.modelVertices[i+1]*scaleFactors[1];
			mesh.modelVertices[i+2]=mesh.modelVertices[i+2]*scaleFactors[2];
		}
        for(int i=0;i<mesh.normalVertices.length ;i+=3){
            mesh.normalVertices[i]=mesh.normalVertices[i]*scaleFactors[0];
            mesh.normalVertices[i+1]=mesh.normalVertices[i+1]*scaleFactors[1];
            mesh.normalVertices[i+2]=mesh.normalVertices[i+2]*scaleFactors[2];
        }

	}
	
	/**
	 * Does nothing before createFloatBuffers; otherwise binds 3 tightly packed floats per vertex,
	 * with stride 0.
	 */
	public void passVertexCoordinates(int a_PositionHandle){
		if(mVertexCoords == null){
			return;
		}
		mVertexCoords.position(0);
		GLES20.glVertexAttribPointer(a_PositionHandle, 3, GLES20.GL_FLOAT, false,0, mVertexCoords);
        GLES20.glEnableVertexAttribArray(a_PositionHandle);
	}

	public void passTextureCoordinates(int a_TextureCoordinatesLocation){
		if(mTextureCoords == null){
			return;
		}
		mTextureCoords.position(0);
		GLES20.glVertexAttribPointer(a_TextureCoordinatesLocation, 2, GLES20.GL_FLOAT, false, 0, mTextureCoords);
		GLES20.glEnableVertexAttribArray(a_TextureCoordinatesLocation);
	}

    public void passNormals(int a_NormalsHandle){
        if(mNormalCoords == null){
            return;
        }
        mNormalCoords.position(0);
        GLES20.glVertexAttribPointer(a_NormalsHandle, 3, GLES20.GL_FLOAT, false,0, mNormalCoords);
        GLES20.glEnableVertexAttribArray(a_NormalsHandle);
    }

	
}
