/*
 * Holder for one image record, with id, size, name, path and type each written through its own
 * setter.
 */
package com.example.coverflow;

/**
 * One image row read by ImageUtils.queryExternalImage.
 */
public class ImageBean {

	private int id;
	private int size;
	private String name;
	private String path;
	private String type;

	public void setId(int id) {
		this.id = id;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setType(String type) {
		this.type = type;
	}

}
