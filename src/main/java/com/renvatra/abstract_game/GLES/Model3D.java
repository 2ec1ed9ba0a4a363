package com.renvatra.abstract_game.GLES;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class Model3D {


	public ArrayList<Mesh> meshs=new ArrayList<Mesh>();
	public volatile boolean isLoaded;
	float scale=1;
	float[] turnAngles; 
	float[] scaleFactors;
	String assetName;
	String meshName;
	int firstFrame;
	Future<String> loadTask;
	boolean reloadPending;

	public volatile boolean isLoadInProgress;
	
	/**
	 * Loading starts immediately in the constructor; a negative frameNumber loads the single
	 * unnumbered mesh.
	 */
	public Model3D(String assetName, String meshName, float scale, float turnAngles[], float[] scaleFactors, int frameNumber){

		this.assetName=assetName;
		this.meshName=meshName;
		this.scale=scale;
		this.turnAngles=turnAngles;
		this.scaleFactors=scaleFactors;
		this.firstFrame=frameNumber;
		
		load();
		
	}

	public void draw(float x,float y,float z, float sx, float sy, float sz, float turnX, float turnY, float turnZ, TexturesCash.Texture texture, int frame){
		if(!isLoaded || meshs.isEmpty()){
			return;
		}
		// Wraps the frame index; abs keeps a negative frame in range, so -1 with 3 frames picks
		// index 1.
		Mesh mesh = meshs.get(Math.abs(frame%meshs.size()));
		mesh.setTexture(texture.getTexture());
		GLES_Programs.currentProgram.drawMesh(mesh, x, y, z, sx, sy, sz, turnX, turnY, turnZ);

	}
	
	
	public void load(){
		
		// isLoadInProgress is set on this thread before submitting, so a second call cannot start
		// a parallel load.
		if(isLoaded || isLoadInProgress){
			return;
		}
		isLoadInProgress = true;

		loadTask=MeshLoader.loadframes(this);

	}

}
