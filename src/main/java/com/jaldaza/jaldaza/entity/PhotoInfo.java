/*
 * Photo record with public width w, height h and url, set directly.
 */
package com.jaldaza.jaldaza.entity;

public class PhotoInfo {
	
	public int w;
	public int h;
	public String url;
    public PhotoInfo(){

    }
}
