/*
 * Loads meshes from SQLite databases packaged as app assets and builds them off the main thread.
 * openDB copies the asset into the app's databases directory once per process and returns a helper
 * on it. loadMesh reads one mesh from a group of tables into Mesh containers. loadframes runs both
 * on a cached thread pool for a Model3D, appending frames to its mesh list and updating its flags
 * when done.
 */
package com.renvatra.abstract_game.GLES;

import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MeshLoader {
/**
 * Asset names already copied during this process, guarded by the executor lock in openDB.
 */
static ArrayList<String> loadedAssets=new ArrayList<String>();
	
	
	public static SQLiteOpenHelper openDB(String asset){
		// The lock stops two loader threads from copying the same asset at once and protects
		// loadedAssets.
		synchronized (executor) {
			String DB_PATH;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ApplicationInfo info = ActivityAbstract.getActivity().getApplicationInfo();

				DB_PATH = info.dataDir + "/databases/";
			} else {
				DB_PATH = "/data/data/" + ActivityAbstract.getActivity().getPackageName() + "/databases/";
			}

			File dirFile = new File(DB_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			try {

				File databaseFile = new File(DB_PATH + asset);

				// copy the database from the assets once per run
				if (!loadedAssets.contains(asset)) {

					// Any earlier copy is deleted, so each process run starts from the packaged
					// asset.
					if (databaseFile.exists()) {
						databaseFile.delete();
					}

					Log.v("MeshLoader", "File Not Exist");
					InputStream in = ActivityAbstract.getActivity().getAssets().open(asset);

					databaseFile.createNewFile();
					// Both streams close when the block exits, and the copy proceeds 1024 bytes at
					// a time.
					try (in; OutputStream out = new FileOutputStream(databaseFile)) {
						byte[] buffer = new byte[1024];
						int read;
						while ((read = in.read(buffer)) > 0) {
							out.write(buffer, 0, read);
						}
					}
					loadedAssets.add(asset);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("TAG", "ioexeption");
				e.printStackTrace();
			}

			return new DatabaseHelper(ActivityAbstract.getActivity(), asset);
		}
	}

	/**
	 * Reads tables named meshName plus _f (9 short index columns per face), _v and _n (3 columns),
	 * _t (2 columns), and the plain meshName table, whose first column of the first row gives
	 * containersScale. Returns null when the face table is missing or empty, which loadframes uses
	 * to end a frame sequence; a missing _v, _n, _t or scale table throws to the caller instead.
	 */
	public static Mesh loadMesh(SQLiteDatabase db, String meshName) {

		Mesh mesh=new Mesh();
		Cursor faces;
		try {
			faces = db.query(meshName + "_f", null, null, null, null, null, null);
		}catch(SQLiteException e){
			return null;
		}
			if (faces.moveToFirst()) {
				do {

					Mesh.TriangleContainer triangleContainer = mesh.new TriangleContainer();
					triangleContainer.val = new short[9];
					for (int i = 0; i < 9; i++) {
						triangleContainer.val[i] = faces.getShort(i);
					}
					mesh.trianglesContainers.add(triangleContainer);
				} while (faces.moveToNext());
			}
			if(mesh.trianglesContainers.isEmpty()){
				faces.close();
				return null;
			}
			Cursor vertexes = db.query(meshName + "_v", null, null, null, null, null, null);
			
			
			// Rows are added in table order, and face indices refer to that order.
			if (vertexes.moveToFirst()) {
				do {

					Mesh.ShortContainer vertexContainer = mesh.new ShortContainer();
					vertexContainer.val = new short[3];
					vertexContainer.type = 0;

					for (int i = 0; i < 3; i++) {
						vertexContainer.val[i] = vertexes.getShort(i);
					}
					mesh.containers.add(vertexContainer);
				} while (vertexes.moveToNext());
			}
			
			Cursor normals= db.query(meshName+"_n", null, null, null, null, null, null);
			if (normals.moveToFirst()) {
				do {

					Mesh.ShortContainer normalContainer = mesh.new ShortContainer();
					normalContainer.val = new short[3];
					normalContainer.type = 1;

					for (int i = 0; i < 3; i++) {
						normalContainer.val[i] = normals.getShort(i);
					}
					mesh.containers.add(normalContainer);
				} while (normals.moveToNext());
			}
			
			Cursor textures= db.query(meshName+"_t", null, null, null, null, null, null);
			if (textures.moveToFirst()) {
				do {
					Mesh.ShortContainer textureContainer = mesh.new ShortContainer();
					textureContainer.val = new short[2];
					textureContainer.type = 2;

					for (int i = 0; i < 2; i++) {
						textureContainer.val[i] = textures.getShort(i);
					}
					mesh.containers.add(textureContainer);
				} while (textures.moveToNext());
			}
			
			Cursor scales=db.query(meshName, null, null, null, null, null, null);
			if (scales.moveToFirst()) {
				mesh.containersScale=scales.getFloat(0);
				Log.d("TMP", "mesh.containersScale=" + mesh.containersScale);
			}
			
			faces.close();
			vertexes.close();
			normals.close();
			textures.close();
			scales.close();
			return mesh;
	}
	
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	 /**
	  * Submits the load and returns at once; the future's value is always null, so it serves only
	  * for waiting or cancelling.
	  */
	 public static Future<String> loadframes(final Model3D model) {

		 Callable<String> c=new Callable<String>(){

			 @Override
			 public String call() throws Exception {
				 return loadModelFrames();
			 }

			 public String loadModelFrames() throws Exception {
				 SQLiteOpenHelper dbHelper = null;
				 SQLiteDatabase db = null;
				 try {
					dbHelper = MeshLoader.openDB(model.assetName);
					db = dbHelper.getReadableDatabase();
					if (model.firstFrame >= 0) {
						// load numbered frames until one is missing
						int frame = model.firstFrame;
						while (true) {
							// With meshName "ship" and firstFrame 0, this reads ship0, ship1 and
							// so on, stopping at the first frame whose face table is missing or
							// empty.
							Mesh mesh = MeshLoader.loadMesh(db, model.meshName + frame);
							if(mesh==null){
								break;
							}
							model.meshs.add(mesh);
							frame++;
						}
					} else {
						Mesh mesh = MeshLoader.loadMesh(db, model.meshName);
						if (mesh != null) {
							model.meshs.add(mesh);
						}
					}
					GameRendererASD.createBuffers(model.meshs, model.scale, model.color, null, model.turnAngles, model.invertNormals);
					Log.d("Loading", "mesh:  " + model.meshName + " loaded.  " + " " + model.meshs.size() + "frames");
					// Set only after the meshes are in the list and createBuffers has returned;
					// the volatile write lets a draw that sees true also see the added frames.
					model.isLoaded = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// These flags are cleared even on failure, so Model3D.load can try again
					// later.
					model.isLoadInProgress = false;
					model.loadTask = null;
					if (db != null) {
						db.close();
					}
					if(dbHelper!=null) {
						dbHelper.close();
					}
				}
				 return null;
			 }
		 };
		 return executor.submit(c);
	
		 
	  }
	 
	 static public ArrayList<Runnable> allTascks=new ArrayList<>();

	
	
}
