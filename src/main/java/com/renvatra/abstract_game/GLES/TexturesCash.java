/*
 * Lazily loads OpenGL textures and caches their GL ids by resource and filter settings. A Texture
 * acts as a key: getTexture looks it up in the shared textureIds map and, on a miss, loads it
 * through TextureHelper and stores the id, so later equal Texture objects reuse the same GL
 * texture.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.util.ArrayList;
import java.util.HashMap;

public class TexturesCash {
	public class Texture {
		int resId;
		int minFilter;
		int magFilter;
		public Texture(int resId){
            this(resId, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		}
		public Texture(int resId, int minFilter, int magFilter){
			this.resId = resId;
			this.minFilter = minFilter;
			this.magFilter = magFilter;
		}
		@Override
		public boolean equals(Object textureIn) {
			Texture other = (Texture)textureIn;
			
			return (other.resId == this.resId)&&(other.minFilter == this.minFilter)&&(other.magFilter == this.magFilter);
		}
		@Override
		public int hashCode(){
			// Combines all three fields, so keys that match in equals also hash alike, as the map
			// lookup requires.
			return this.resId + 1000 * this.minFilter + 100000 * this.magFilter;
		}
		public int getTexture(){
			Integer textId = textureIds.get(this);
			if(textId == null){
				this.load();
				textId = textureIds.get(this);
			}
			return textId;
		}
		
		private void load(){
			Log.d("Loading", "loading texture:"+ this.resId);
			int textureId = TextureHelper.loadTexture(ActivityAbstract.getActivity(), this.resId, this.minFilter, this.magFilter);
			// Only successful loads are stored, so a -1 result leaves the key uncached.
			if (textureId != -1){
				textureIds.put(this, textureId);
			}
		}
	}
	ArrayList<Texture> textures = new ArrayList<Texture>();
	HashMap<Texture, Integer> textureIds = new HashMap<Texture, Integer>();

}
