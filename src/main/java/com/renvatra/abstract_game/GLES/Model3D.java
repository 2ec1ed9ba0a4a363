/*
 * Holds one 3D model, possibly animated as a list of frame meshes. It starts loading in the
 * background when constructed and draws a chosen frame once loading has finished.
 */
package com.renvatra.abstract_game.GLES;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class Model3D {


	public ArrayList<Mesh> meshs=new ArrayList<Mesh>();
	public volatile boolean isLoaded;
	float scale=1;
	float[] color; 
	float[] turnAngles;
	String assetName;
	String meshName;
	/**
	 * A negative value loads a single mesh named meshName; zero or more is the first numbered
	 * frame.
	 */
	int firstFrame;
	Future<String> loadTask;
	boolean invertNormals;

	public volatile boolean isLoadInProgress;
	
	public Model3D(String assetName, String meshName, float scale, float[] color, float[] turnAngles, int frameNumber){

		this.assetName=assetName;
		this.meshName=meshName;
		this.scale=scale;
		this.color=color;
		this.turnAngles=turnAngles;
		this.firstFrame=frameNumber;
		
		load();
		
	}

	public void draw(float x,float y,float z, float ax, float ay, float az, float sx, float sy, float sz, TexturesCash.Texture texture, int frame){
		if(!isLoaded || meshs.isEmpty()){
			return;
		}
		// Wraps the frame number, so frame -5 with 3 meshes picks index 2.
		Mesh mesh = meshs.get(Math.abs(frame%meshs.size()));
		mesh.setTexture(texture.getTexture());
		GLES_Programs.currentProgram.drawMesh(mesh, x, y, z, ax, ay, az, sx, sy, sz);

	}
	
	
	public void load(){
		
		if(isLoaded || isLoadInProgress){
			return;
		}
		isLoadInProgress = true;

		loadTask=MeshLoader.loadframes(this);

	}

}
